package com.alibaba.triver.kit.api.model;

/** The frame (title bar and container style) that a mini app's info names: a shop, a tool, or the default. */
public class FrameType {
    public static final String SHOP = "shop";
    public static final String TOOLS = "tools";
    public static final String DEFAULT = "default";

    public static boolean isShop(String frameType) {
        return SHOP.equals(frameType);
    }

    public static boolean isTools(String frameType) {
        return TOOLS.equals(frameType);
    }

    /** Whether a user can favour or follow an app of this frame: a shop. */
    public static boolean supportsRelationship(String frameType) {
        return isShop(frameType);
    }

    public static boolean isDefault(String frameType) {
        return frameType == null || DEFAULT.equals(frameType);
    }
}
