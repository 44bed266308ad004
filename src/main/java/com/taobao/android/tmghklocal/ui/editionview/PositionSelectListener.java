/*
 * Receives the country code of the position chosen in the dialog.
 */
package com.taobao.android.tmghklocal.ui.editionview;

public interface PositionSelectListener {
    void onSelected(String tag);
}
