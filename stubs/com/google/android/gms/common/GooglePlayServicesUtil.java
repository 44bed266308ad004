/*
 * Stand-in for Google Play services' availability check (com.google.android.gms.common). The
 * Google sign-in service is outside this program: Play services are missing, as on a device
 * without them.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
