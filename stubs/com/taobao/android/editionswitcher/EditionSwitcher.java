/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): entry that
 * mini app bridges use for the current position.
 */
package com.taobao.android.editionswitcher;

import android.content.Context;

public class EditionSwitcher {

    public static PositionInfo getCurrentPosition(Context context) {
        return EditionPositionSwitcher.getSelectedPosition(context);
    }
}
