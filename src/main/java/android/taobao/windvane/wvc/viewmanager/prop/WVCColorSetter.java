/*
 * Turns a color string into an int for color properties: it normalizes the string to hex with
 * WVColorTool and parses the result with Color.parseColor.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import android.graphics.Color;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.view.color.WVColorTool;

import java.lang.reflect.Method;

public class WVCColorSetter extends WVCPropertySetter {
    private static String TAG = "WVCColorSetter";

    public WVCColorSetter(int index, Method setter) {
        super(index, setter);
    }

    @Override
    protected Object extractProp(String rawValue) {
        int color = 0;
        try {
            color = Color.parseColor(WVColorTool.convertColorToHEX(rawValue));
        } catch(IllegalArgumentException e) {
            TaoLog.e(TAG, "Color rawValue:" + rawValue + " error:" +e.getMessage());
        }
        return color;
    }
}
