package com.taobao.tao.recommend2.model;

/**
 * The kinds of cards of a feed, each with the view type its binder is found by. Types 0-9 are
 * drawn by the app's own card views; a Dinamic card (10) by its template; a hybrid line (11) holds
 * two half-width cards.
 */
public enum NativeModelType {
    ITEM("item", 0),
    ASK_GUYS("askGuys", 1),
    SHOP_FOUR_ITEM("shop4Item", 2),
    SHARE_LIST("shareList", 3),
    NEWS_INFO("newsInfo", 4),
    COLUMNS("columns", 5),
    PIC_HEAD("picHead", 6),
    ACTIVITY("activity", 7),
    VIDEO("video", 8),
    NEWS_INFO_3_PIC("newsInfo3Pic", 9),
    DINAMIC("dinamic", 10),
    HYBRID("hybrid", 11);

    /** the card's type as the feed's answer names it */
    public final String name;
    public final int type;

    NativeModelType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /** The type of the card named so, or the Dinamic type for a name the app has no view for. */
    public static int typeOf(String name) {
        for (NativeModelType value : values()) {
            if (value.name.equals(name)) {
                return value.type;
            }
        }
        return DINAMIC.type;
    }

    public static boolean isNativeView(int type) {
        return type >= 0 && type <= getMaxNativeTypeNumber();
    }

    /** The highest type drawn by the app's own card views. */
    public static int getMaxNativeTypeNumber() {
        return NEWS_INFO_3_PIC.type;
    }

    /** The highest type of this list; view types made at run time come after it. */
    public static int getMaxPresetTypeNumber() {
        return HYBRID.type;
    }
}
