/*
 * Toggles and reads a debug mark mode stored as the integer "debug_mode" in the private
 * "debugState" preferences. switchMarkType flips the stored value between 1 and 2 and shows a
 * toast. getMarkType maps the stored value to TYPE_WATER_MARK or TYPE_DIALOG_MARK, so a switch
 * call changes what later reads return.
 */
package com.alibaba.android.ultron.vfw.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class MarkTypeDebugSwitch {

    public static final int TYPE_WATER_MARK = 1001;
    public static final int TYPE_DIALOG_MARK = 1002;


    public MarkTypeDebugSwitch() {
    }

    public static boolean switchMarkType(Context context) {
        if (context != null) {
            SharedPreferences debugState = context.getSharedPreferences("debugState", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = debugState.edit();
            // stored mode: 1 = water mark, 2 = dialog mark
            int mode = debugState.getInt("debug_mode", 1);
            // Any stored value other than 2, including the default 1 for an absent key, flips to
            // 2. apply writes to disk in the background, but the in-memory preferences change at
            // once, so later reads see the new value.
            switch (mode) {
                case 2:
                    editor.putInt("debug_mode", 1);
                    editor.apply();
                    Toast.makeText(context, "has switched to water mark", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                default:
                    editor.putInt("debug_mode", 2);
                    editor.apply();
                    Toast.makeText(context, "has switched to dialog mark", Toast.LENGTH_SHORT).show();
                    break;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context, or any stored value other than 2, yields TYPE_WATER_MARK.
     */
    public static int getMarkType(Context context) {
        if (context != null) {
            SharedPreferences debugState = context.getSharedPreferences("debugState", Context.MODE_PRIVATE);
            int mode = debugState.getInt("debug_mode", 1);

            switch (mode) {
                case 2:
                    return TYPE_DIALOG_MARK;

                case 1:
                default:
                    return TYPE_WATER_MARK;
            }
        } else {
            return TYPE_WATER_MARK;
        }
    }
}
