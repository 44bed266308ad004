/*
 * Offers a static method for tagging a view with a string, but its body does nothing.
 */
package com.taobao.databoard.utils;

import android.view.View;

public class DataBoardUtil {

    public static void setSpmTag(View view,String argSpm) {
    }

}
