/*
 * Maps each shop-page component kind to a fixed index and the type string used in page data, and
 * looks a constant up from that string.
 */
package com.taobao.android.shop.features.homepage.protocol.types;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum ComponentType {
    SHOP(0, "shop"),
    NAVIGATOR(1, "navigator"),

    HEADER(2, "header"),
    BODY(3, "body"),

    BOTTOM_MENU(4, "stubMenu"),
    LOFT(5, "loft"),

    TAB_CONTAINER(6, "tabContainer"),
    TAB(7, "tab"),

    WEAPP(8, "weappContainer"),
    WEEX(9, "weexContainer"),
    NATIVE(10, "nativeContainer"),
    H5(11, "h5Container"),

    PROMPT(12, "prompt"),

    WEEXEX(13, "weexExtContainer"),

    UNKNOWN(14, "unknown");

    public int index;
    public String typeDesc;

    ComponentType(int i, String desc) {
        index = i;
        typeDesc = desc;
    }

    /**
     * Scans values() in order with the null-safe TextUtils.equals; a string that matches no
     * typeDesc, such as "footer", yields UNKNOWN rather than null.
     */
    public static ComponentType getComponentType(@NonNull String desc) {
        for (ComponentType componentType : ComponentType.values()) {
            if (TextUtils.equals(componentType.typeDesc, desc)) {
                return componentType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the type string, so "" + BOTTOM_MENU gives "stubMenu", not "BOTTOM_MENU".
     */
    @Override
    public String toString() {
        return typeDesc;
    }
}
