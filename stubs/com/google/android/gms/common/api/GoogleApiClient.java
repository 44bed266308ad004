/*
 * Stand-in for Google Play services' client (com.google.android.gms.common.api). Play services
 * are not on this device, so a client never connects.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    final Context mContext;
    final Map<Api<?>, Object> mApis;

    GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        mContext = context;
        mApis = apis;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isConnected() {
        return false;
    }

    /** The client is no longer bound to the activity's life. */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public static final class Builder {
        private final Context mContext;
        private final Map<Api<?>, Object> mApis = new HashMap<Api<?>, Object>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The client is bound to the activity's life; a missing Play services is reported to the
         * listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            if (listener != null) {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mApis);
        }
    }
}
