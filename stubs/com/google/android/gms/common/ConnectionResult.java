// Stand-in for Play Games services' connection result: its resolution is the sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

public class ConnectionResult {
    private final Intent resolution;

    public ConnectionResult(Intent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        Log.i("ConnectionResult", "hasResolution()");
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        Log.i("ConnectionResult", "startResolutionForResult(" + activity + ", " + requestCode + ")");
        // Starts a plain Intent, unlike the library's PendingIntent, so SendIntentException never
        // arises here.
        activity.startActivityForResult(resolution, requestCode);
    }
}
