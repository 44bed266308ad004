/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): keeps the
 * position the user chose in shared preferences.
 */
package com.taobao.android.editionswitcher;

import android.content.Context;
import android.content.SharedPreferences;

public class PositionStore {

    private static final String PREFS = "edition_switcher";
    private static final String KEY_COUNTRY = "countryCode";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The chosen position; before any choice, the one of the device's region. */
    public static PositionInfo getPositionInfo(Context context) {
        String code = prefs(context).getString(KEY_COUNTRY, null);
        if (code == null) {
            return EditionPositionSwitcher.getRealPosition(context);
        }
        return EditionPositions.getPosition(code);
    }

    public static void setCountryCode(Context context, String countryCode) {
        prefs(context).edit().putString(KEY_COUNTRY, countryCode).apply();
    }

    static boolean hasChoice(Context context) {
        return prefs(context).contains(KEY_COUNTRY);
    }
}
