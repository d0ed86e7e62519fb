package com.zalrelin.jumpgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for the Play Games sign-in flow of JumpGame.
 */
public class BaseGameUtils {
    private static final String TAG = "BaseGameUtils";

    /**
     * Logs each resource string that is empty or still a "YOUR_" placeholder. Returns false if any is.
     */
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        boolean ok = true;
        for (int resId : resIds) {
            String value = activity.getString(resId);
            if (value.isEmpty() || value.startsWith("YOUR_")) {
                Log.e(TAG, activity.getResources().getResourceEntryName(resId) + " is not set up: \"" + value + "\"");
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Starts the result's resolution under requestCode and returns true. Without a resolution, shows
     * fallbackErrorMessage and returns false; if the resolution cannot start, connects again.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
        Log.w(TAG, "Request " + requestCode + " failed with result " + resultCode);
        showAlert(activity, activity.getString(errorDescription));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
