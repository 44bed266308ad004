/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): the home
 * page's edition helpers: the area picker (a list of the positions the app knows; a pick becomes
 * the chosen position) and whether the tip of an edition was shown. Called members only.
 */
package com.taobao.android.editionswitcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class HomeEditionUtils {

    private static final String PREFS = "edition_tips";

    /** Shows the area picker (from the given place of the page, 1 being the search bar). */
    public static void showDialog(final Activity activity, int from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> codes = new ArrayList<>(EditionPositions.getAllPositions().keySet());
        String[] names = codes.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PositionStore.setCountryCode(activity, codes.get(which));
                    }
                })
                .show();
    }

    private static SharedPreferences prefs() {
        return com.taobao.tao.Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEditionTipsShown(String editionCode) {
        return prefs().getBoolean(String.valueOf(editionCode), false);
    }

    public static void setEditionTipsShown(String editionCode, boolean shown) {
        prefs().edit().putBoolean(String.valueOf(editionCode), shown).apply();
    }
}
