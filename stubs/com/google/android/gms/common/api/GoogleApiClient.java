// Stand-in for the Play Games sign-in service's client. The player is signed out unless a test sets signedIn.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    /** Whether the player has an account signed in on this device; only a test sets it. */
    public static boolean signedIn = false;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        Log.i(TAG, "connect()");
        if (!signedIn) {
            // Calls the listener synchronously inside connect(), unlike the library, which reports
            // the result later on the main thread.
            failedListener.onConnectionFailed(new ConnectionResult(new Intent("com.google.android.gms.SIGN_IN")));
        } else if (!connected) {
            connected = true;
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect()");
        connected = false;
    }

    public boolean isConnected() {
        Log.i(TAG, "isConnected()");
        return connected;
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            Log.i(TAG, "Builder(" + context + ")");
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            Log.i(TAG, "addConnectionCallbacks(" + callbacks + ")");
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            Log.i(TAG, "addOnConnectionFailedListener(" + listener + ")");
            failedListener = listener;
            return this;
        }

        /**
         * Takes a name string and ignores it; the library takes an Api object and enables it.
         */
        public Builder addApi(String api) {
            Log.i(TAG, "addApi(" + api + ")");
            return this;
        }

        public Builder addScope(String scope) {
            Log.i(TAG, "addScope(" + scope + ")");
            return this;
        }

        public GoogleApiClient build() {
            Log.i(TAG, "build()");
            return new GoogleApiClient(this);
        }
    }
}
