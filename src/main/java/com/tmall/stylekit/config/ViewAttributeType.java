/*
 * Maps style key strings to the numeric type codes that the renders switch on. The table is filled
 * once in a static initializer and only read afterwards. It needs no locking, because class
 * initialization finishes before any other thread can use the class. getViewTypeByKey turns a
 * missing or null key into 0, a value that no entry uses.
 */
package com.tmall.stylekit.config;

import java.util.HashMap;

/**
 * The number of each style key (AttributeConstants) that the renders switch on: 100xx and 102xx
 * any view, 101xx text, 1015x edit text, 102xx images, 103xx buttons, 1035x linear layouts,
 * 104xx relative layouts, 1045x lists. An unknown key is 0.
 */
public class ViewAttributeType {
    private static final HashMap<String, Integer> TYPES = new HashMap<String, Integer>();

    static {
        // The view-wide codes run from 10002 to 10021, and 10001 is not assigned here. A later put
        // with the same key string would replace the earlier code.
        TYPES.put(AttributeConstants.K_VISIBLE, 10002);
        TYPES.put(AttributeConstants.K_BACKGROUND_SELECTOR, 10003);
        TYPES.put(AttributeConstants.K_BACKGROUNDCOLOR, 10004);
        TYPES.put(AttributeConstants.K_BACKGROUNDIMAGE, 10005);
        TYPES.put(AttributeConstants.K_WIDTH, 10006);
        TYPES.put(AttributeConstants.K_LAYOUT_WIDTH, 10007);
        TYPES.put(AttributeConstants.K_HEIGHT, 10008);
        TYPES.put(AttributeConstants.K_LAYOUT_HEIGHT, 10009);
        TYPES.put(AttributeConstants.K_PADDING, 10010);
        TYPES.put(AttributeConstants.K_MARGIN, 10011);
        TYPES.put(AttributeConstants.K_MARGINSPACE, 10012);
        TYPES.put(AttributeConstants.K_BORDERWIDTH, 10013);
        TYPES.put(AttributeConstants.K_BORDERNORMALWIDTH, 10014);
        TYPES.put(AttributeConstants.K_BORDERCOLOR, 10015);
        TYPES.put(AttributeConstants.K_BORDERNORMALCOLOR, 10016);
        TYPES.put(AttributeConstants.K_BORDER_SELECTOR, 10017);
        TYPES.put(AttributeConstants.K_CORNER_RADIUS, 10018);
        TYPES.put(AttributeConstants.K_GRADIENT_VIEW_BACKGROUND_COLOR, 10019);
        TYPES.put(AttributeConstants.K_ALPHA, 10020);
        TYPES.put(AttributeConstants.K_ALIGN, 10021);
        // The minimum sizes sit in the 102xx range, just after K_CONTENT_DESCRIPTION's 10209,
        // rather than among the 100xx codes.
        TYPES.put(AttributeConstants.K_MIN_HEIGHT, 10210);
        TYPES.put(AttributeConstants.K_MIN_WIDTH, 10211);

        // The text codes start at 10102, and the edit-text code K_PASSWORD takes 10152 in the
        // 1015x block.
        TYPES.put(AttributeConstants.K_TEXT, 10102);
        TYPES.put(AttributeConstants.K_TEXT_COLOR, 10103);
        TYPES.put(AttributeConstants.K_FONT_SIZE, 10104);
        TYPES.put(AttributeConstants.K_MAX_LINES, 10105);
        TYPES.put(AttributeConstants.K_HINTTEXT, 10106);
        TYPES.put(AttributeConstants.K_HINTTEXT_COLOR, 10107);
        TYPES.put(AttributeConstants.K_SINGLE_LINE, 10108);
        TYPES.put(AttributeConstants.K_PASSWORD, 10152);

        // The image codes run from 10202 to 10209 and continue into the minimum sizes at 10210 and
        // 10211.
        TYPES.put(AttributeConstants.K_ADJUST_VIEW_BOUNDS, 10202);
        TYPES.put(AttributeConstants.K_MAX_HEIGHT, 10203);
        TYPES.put(AttributeConstants.K_MAX_WIDTH, 10204);
        TYPES.put(AttributeConstants.K_SCALE_TYPE, 10205);
        TYPES.put(AttributeConstants.K_IMAGE, 10206);
        TYPES.put(AttributeConstants.K_IMAGE_SOURCE, 10207);
        TYPES.put(AttributeConstants.K_TINT, 10208);
        TYPES.put(AttributeConstants.K_CONTENT_DESCRIPTION, 10209);

        // Each block starts at xx02: buttons at 10302, linear layouts at 10352, relative layouts
        // at 10402 and lists at 10452.
        TYPES.put(AttributeConstants.K_CLICKABLE, 10302);

        TYPES.put(AttributeConstants.K_LAYOUT_GRAVITY, 10352);
        TYPES.put(AttributeConstants.K_LAYOUT_WEIGHT, 10353);
        TYPES.put(AttributeConstants.K_ORIENTATION, 10354);

        TYPES.put(AttributeConstants.K_LAYOUT_CENTER_HORIZONTAL, 10402);
        TYPES.put(AttributeConstants.K_LAYOUT_CENTER_VERTICAL, 10403);
        TYPES.put(AttributeConstants.K_LAYOUT_CENTER_IN_PARENT, 10404);
        TYPES.put(AttributeConstants.K_LAYOUT_ALIGN_PARENT_TOP, 10405);
        TYPES.put(AttributeConstants.K_LAYOUT_ALIGN_PARENT_BOTTOM, 10406);
        TYPES.put(AttributeConstants.K_LAYOUT_ALIGN_PARENT_RIGHT, 10407);
        TYPES.put(AttributeConstants.K_LAYOUT_ALIGN_PARENT_LEFT, 10408);

        TYPES.put(AttributeConstants.K_CACHE_COLOR_HINT, 10452);
        TYPES.put(AttributeConstants.K_DIVIDER_HEIGHT, 10453);
        // 10454 is skipped between K_DIVIDER_HEIGHT and K_FADING_EDGE.
        TYPES.put(AttributeConstants.K_FADING_EDGE, 10455);
        TYPES.put(AttributeConstants.K_SCROLL_BARS, 10456);
        TYPES.put(AttributeConstants.K_FAST_SCROLL_ENABLED, 10457);
        TYPES.put(AttributeConstants.K_SCROLL_BAR_STYLE, 10458);
        TYPES.put(AttributeConstants.K_STACK_FROM_BOTTOM, 10459);
        TYPES.put(AttributeConstants.K_FADE_SCROLL_BARS, 10460);
        TYPES.put(AttributeConstants.K_SCROLLING_CACHE, 10461);
        TYPES.put(AttributeConstants.K_LIST_SELECTOR, 10462);
    }

    public static int getViewTypeByKey(String key) {
        // A null key gives 0 without a map lookup. Example: K_TEXT gives 10102, and an unmapped
        // key gives 0.
        Integer type = key == null ? null : TYPES.get(key);
        // Unboxing happens only after the null check, so a missing entry cannot throw.
        return type == null ? 0 : type;
    }
}
