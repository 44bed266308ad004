package com.taobao.passivelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.activelocation.common.LocationConstants;
import com.taobao.tao.Globals;

/**
 * Helpers of the passive location module: its stored values.
 */
public class Utils {

    public static SharedPreferences getSharedPreferences() {
        return Globals.getApplication().getSharedPreferences(LocationConstants.SP_LOCATION_MODULE_KEY, Context.MODE_PRIVATE);
    }
}
