/*
 * Stand-in for Google Play services' call status (com.google.android.gms.common.api).
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Code and message holder; its resolution is always null, unlike Play services' resolvable
 * failures.
 */
public class Status {
    public static final int CANCELED = 16;

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public PendingIntent getResolution() {
        return null;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public boolean isCanceled() {
        return mStatusCode == CANCELED;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", resolution=null}";
    }
}
