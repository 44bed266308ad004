package tb;

import android.content.Context;

import com.alibaba.taffy.mvc.TAF;

/**
 * The application context for the upload module.
 */
public class aro {
    public static Context a() {
        return TAF.application();
    }
}
