/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): answers
 * which position is chosen and where the device is. The device's region stands for its location.
 */
package com.taobao.android.editionswitcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class EditionPositionSwitcher {

    private static final String VILLAGE_EDITION = "cun";
    private static final String OLD_EDITION = "old";

    private static volatile PositionInfo sRealPosition;

    public static PositionInfo getSelectedPosition(Context context) {
        return PositionStore.getPositionInfo(context);
    }

    /** The position of the region the device is set to. */
    public static PositionInfo getRealPosition(Context context) {
        PositionInfo real = sRealPosition;
        if (real == null) {
            real = readRealPosition(context);
            sRealPosition = real;
        }
        return real;
    }

    public static void refreshPosition(Context context, String from) {
        sRealPosition = readRealPosition(context);
        Log.i("EditionSwitcher", "refreshPosition from " + from + ": " + sRealPosition.countryCode);
    }

    private static PositionInfo readRealPosition(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String country = locale != null ? locale.getCountry() : null;
        return EditionPositions.getPosition(EditionPositions.isKnown(country) ? country : EditionPositions.GLOBAL);
    }

    public static boolean isMainlandSelected(Context context) {
        return TextUtils.equals(EditionPositions.MAINLAND, getSelectedPosition(context).countryCode);
    }

    public static boolean isForigenSelected(Context context) {
        return !isMainlandSelected(context);
    }

    public static boolean isForigenLocation(Context context) {
        return !TextUtils.equals(EditionPositions.MAINLAND, getRealPosition(context).countryCode);
    }

    public static boolean isVillageSelected(Context context) {
        return TextUtils.equals(VILLAGE_EDITION, getSelectedPosition(context).editionCode);
    }

    public static boolean isOldSelected(Context context) {
        return TextUtils.equals(OLD_EDITION, getSelectedPosition(context).editionCode);
    }

    /** A user who has chosen a position before. */
    public static boolean isOldUser(Context context) {
        return PositionStore.hasChoice(context);
    }
}
