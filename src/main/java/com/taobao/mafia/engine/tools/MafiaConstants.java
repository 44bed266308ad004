/*
 * Holds format patterns and fixed values shared by the engine. getEnvironment reads the integer
 * "env_taobao" from the default shared preferences, giving 0 when the context is null or the value
 * is absent.
 */
package com.taobao.mafia.engine.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MafiaConstants {

    /**
     * RealGroupName
     */
    public static String REAL_GROUP_NAME = "%s_%s";

    /**
     * AVFS的key
     */
    public static String CACHE_KEY = "%s|%s";


    /**
     * 场景type
     */
    public static String TYPE = "ANDROID";


    /**
     * 策略点击线上、未线上str
     */
    public static String POLICY_STRING = "%s||%s||%s";


    public static String ASSETS_NAME = "%s_%s";


    public static String GROUP_NAME_START = "mafia";

    /**
     * MafiaTools.getArg removes this text from group names before reporting them.
     */
    public static String GROUP_NAME_START_INDEX = "mafia_";


    /**
     * 日常环境
     */
    public static int DAILY_ENV = 2;

    public static int CURRENT_SDK_V = 2;


    public static int getEnvironment(Context context) {
        int environment = 0;
        if (context == null) {
            return 0;
        } else {
            SharedPreferences mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            environment = mSharedPreferences.getInt("env_taobao", 0);
        }
        return environment;
    }
}
