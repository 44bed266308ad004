package com.alibaba.triver.kit.api.model;

/** The frame (title bar and container style) that a mini app's info names: a shop, a tool, a public account's, a simple or common one, or the default. */
public class FrameType {
    public static final String SHOP = "shop";
    public static final String TOOLS = "tools";
    public static final String DEFAULT = "default";
    public static final String PUB = "pub";
    public static final String SIMPLE = "simple";
    public static final String COMMON = "common";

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

    /** A public (official account) app's frame, whose bar offers to favour the app. */
    public static boolean isPubFrame(String frameType) {
        return PUB.equals(frameType);
    }

    public static boolean isSimpleFrame(String frameType) {
        return SIMPLE.equals(frameType);
    }

    public static boolean isCommonFrame(String frameType) {
        return COMMON.equals(frameType);
    }

    public static boolean isDefault(String frameType) {
        return frameType == null || DEFAULT.equals(frameType);
    }
}
