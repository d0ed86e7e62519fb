// Stand-in for the ad SDK's callback: what an ad reports when it is done.
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE { INTERSTITIAL_CLOSED }

    void onConfirmation(TYPE type);
}
