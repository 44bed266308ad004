/*
 * Decides whether alarms may be set on this device by checking the device brand against a
 * blocklist, disabling them on a case-insensitive match.
 */
package com.alibaba.util;

import android.os.Build;

public class AlarmUtil {
    private static String[] deviceBrands = {
            "ivvi"
    };

    public static boolean enableSetAlarm(){
        boolean enable = true;
        String brand = Build.BRAND;
        for(String deviceBrand:deviceBrands){
            if(deviceBrand.equalsIgnoreCase(brand)){
                enable = false;
                break;
            }
        }
        return enable;
    }
}
