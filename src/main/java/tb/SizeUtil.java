package tb;

import android.content.Context;

/**
 * Sizes of the live home's views by key ("68ap", ...), as the templates' sizes go.
 */
public class SizeUtil {

    public static int parseSize(Context context, String value, int defaultValue) {
        return ResolutionUtils.parseSize(context, value, defaultValue);
    }
}
