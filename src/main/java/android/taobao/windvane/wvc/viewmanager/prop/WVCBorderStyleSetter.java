/*
 * Converts a raw border-style string into a BorderStyle enum value before the base setter passes
 * it on.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import android.taobao.windvane.wvc.view.border.WVCBackgroundDrawable;

import java.lang.reflect.Method;

/**
 * "solid", "dashed" or "dotted"; anything else is solid.
 */
public class WVCBorderStyleSetter extends WVCPropertySetter {
    public WVCBorderStyleSetter(int index, Method setter) {
        // Hands index and setter unchanged to WVCPropertySetter.
        super(index, setter);
    }

    @Override
    protected Object extractProp(String rawValue) {
        try {
            // Trimmed and upper-cased first, so " dashed " becomes DASHED and matches the enum
            // constant name.
            return WVCBackgroundDrawable.BorderStyle.valueOf(rawValue.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            // valueOf throws for names with no matching constant, for example "double"; those all
            // fall back to SOLID.
            return WVCBackgroundDrawable.BorderStyle.SOLID;
        }
    }
}
