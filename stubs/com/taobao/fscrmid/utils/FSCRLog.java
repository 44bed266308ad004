// Stand-in for the maker's full screen video module's log (com.taobao.fscrmid.utils.FSCRLog): an
// error line with its parts to logcat.
package com.taobao.fscrmid.utils;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class FSCRLog {
    public static void e(String tag, Serializable[] parts) {
        Log.e(tag, Arrays.toString(parts));
    }
}
