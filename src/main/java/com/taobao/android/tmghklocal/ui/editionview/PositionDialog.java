/*
 * Builds an item-list dialog from all known edition positions. Names and codes go into two
 * parallel lists filled in the same loop, so a tapped row's index picks its code.
 */
package com.taobao.android.tmghklocal.ui.editionview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.android.editionswitcher.EditionPositions;
import com.taobao.android.editionswitcher.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the positions (country or region editions) to choose from; the chosen one's code goes to the listener.
 */
public class PositionDialog {

    public static AlertDialog create(Context context, int type, final PositionSelectListener listener) {
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (PositionInfo info : EditionPositions.getAllPositions().values()) {
            codes.add(info.countryCode);
            names.add(info.countryName);
        }
        return new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the row index, so tapping the third name yields the third code
                        // added.
                        listener.onSelected(codes.get(which));
                    }
                }).create();
    }
}
