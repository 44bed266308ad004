package tb;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.taolive.uikit.utils.DinamicKitUtils;

/**
 * Reads the live cards' template attribute values: a resource (a number is the id itself, a name
 * the app's drawable of that name; -1 when neither), a scale type and a shape by name, and a size
 * in pixels.
 */
public class ViewAttributeParser {

    public static int parseResourceId(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        if (TextUtils.isDigitsOnly(value)) {
            return StringBooleanParser.parseInt(value);
        }
        int id = DinamicKitUtils.getImageResourceId(value);
        return id == 0 ? -1 : id;
    }

    public static ImageView.ScaleType parseScaleType(String value) {
        return DinamicKitUtils.getImageScaleType(value);
    }

    public static int parseShape(String value) {
        return DinamicKitUtils.convertShapeStrToInt(value);
    }

    /** A size as the templates write it ("12np", "12ap" or "12"); 0 when there is none. */
    public static float parseDimension(Context context, String value) {
        return ResolutionUtils.parseSize(context, value, 0);
    }
}
