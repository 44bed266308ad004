/*
 * Colour constants and a dp-to-pixel conversion for layouts built in code.
 */
package org.chromium.base.dynamiclayoutinflator;

public class LayoutUtils {
    /**
     * The colours are 24-bit RGB values with no alpha byte set.
     */
    public static final int COLOR_PICKER_BACKGROUND_COLOR = 0xffffff;
    public static final int COLOR_PICKER_BORDER_COLOR = 0xb0b0b0;
    public static final int COLOR_PICKER_TITLE_TEXT_COLOR = 0xffffff;
    public static final int COLOR_DATETIME_SUGGESTION_LABEL_TEXT_COLOR = 0x8B8B8B;
    public static final int COLOR_TIME_PICKER_DIALOG_TITLE_TEXT_COLOR = 0x33B5E5;

    /**
     * Adding 0.5 before the int cast rounds non-negative results to nearest; for example, 10dp at
     * density 1.5 gives 15.5, which becomes 15.
     */
    public static int dp2px(float dpValue, float density) {
        return (int)(dpValue * density + 0.5);
    }
}
