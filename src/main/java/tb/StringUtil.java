package tb;

import android.text.TextUtils;

/**
 * The live home's text checks.
 */
public class StringUtil {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
