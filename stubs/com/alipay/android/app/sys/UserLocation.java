/*
 * Stand-in for the Alipay mini pay SDK's location field (com.alipay.android.app.sys.UserLocation):
 * the last location that the cashier was given, "-1;-1" when there is none.
 */
package com.alipay.android.app.sys;

public class UserLocation {
    private static String sLocation = "-1;-1";

    public static synchronized void setLocation(double latitude, double longitude) {
        sLocation = latitude + ";" + longitude;
    }

    public static synchronized String getLocationInfo() {
        return sLocation;
    }
}
