package tb;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the logistics map (GuoGuoAmapView): colors given as strings, and where the map's own
 * style file is kept.
 */
public final class MapUtils {

    private static final String CUSTOM_STYLE_FILE = "amap_custom_style.data";

    private MapUtils() {
    }

    /** the colors of the strings ("#RRGGBB" or "#AARRGGBB") in order; a string that is no color is left out */
    public static List<Integer> parseColors(List<String> colorStrings) {
        List<Integer> colors = new ArrayList<Integer>();
        if (colorStrings == null) {
            return colors;
        }
        for (String colorString : colorStrings) {
            if (TextUtils.isEmpty(colorString)) {
                continue;
            }
            try {
                colors.add(Color.parseColor(colorString));
            } catch (IllegalArgumentException e) {
                // not a color: left out
            }
        }
        return colors;
    }

    /** the path of the map's style file in the app's files folder */
    public static String getCustomStylePath(Context context) {
        return new File(context.getFilesDir(), CUSTOM_STYLE_FILE).getAbsolutePath();
    }
}
