// Stand-in for the ad SDK: shows no ad; a given callback is confirmed as a closed ad would be.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {
    public enum LOG_TYPE { DEBUG }
    public enum AD_UNITS { ALL_UNITS }
    public enum AD_UNIT_SHOW_TRIGGER { APP_START, APP_EXIT }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.i("MobileCore", "init(" + devHash + ", " + logType + ", " + Arrays.toString(adUnits) + ")");
    }

    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse callback) {
        Log.i("MobileCore", "showInterstitial(" + trigger + ", " + callback + ")");
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
        }
    }
}
