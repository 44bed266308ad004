/*
 * Maps the server's tag text to a constant. getComponentTagByDesc compares case-sensitively
 * against each desc in declaration order. It returns UNKNOWN for null or unmatched text, so
 * callers never receive null.
 */
package com.taobao.wireless.trade.mcart.sdk.co;

/**
 * 购物车组件的标签（服务端数据中的 tag）
 */
public enum ComponentTag {
    ITEM("item"),
    SHOP("shop"),
    BUNDLE("bundle"),
    GROUP("group"),
    PROMOTION("promotion"),
    FOOTER("footer"),
    ALL_ITEM("allItem"),
    EXHIBITIONBAR("exhibitionbar"),
    LABEL("label"),
    PROMOTION_BAR("promotionBar"),
    UNKNOWN("unknown");

    public final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
