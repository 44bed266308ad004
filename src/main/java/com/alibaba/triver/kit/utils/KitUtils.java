package com.alibaba.triver.kit.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/**
 * The kit's switches for a mini app's content and relationship (favour or follow) features: values of the kit's
 * common config group ("triver_common_config"), each under its switch's name; without the host's config each is off,
 * and the relation is a favour.
 */
public class KitUtils {
    private static final String CONFIG_GROUP = "triver_common_config";

    /** The relation that a user keeps with a mini app: a favour (subscription) or a follow; its name goes to the server. */
    public enum RelationshipType {
        FAVOR("favor"), FOLLOW("follow");

        private final String name;

        RelationshipType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static boolean isNewContentEnabled() {
        return isOn("newContentEnabled");
    }

    public static boolean isAddRelationshipEnabled() {
        return isOn("addRelationshipEnabled");
    }

    public static boolean isSubscriptionEnabled() {
        return isOn("subscriptionEnabled");
    }

    /** The brand zone's follow button in its new look instead of its old one. */
    public static boolean useNewAttentionButton() {
        return isOn("useNewAttentionButton");
    }

    public static RelationshipType getRelationType() {
        return RelationshipType.FOLLOW.getName().equals(config("relationType", RelationshipType.FAVOR.getName()))
                ? RelationshipType.FOLLOW : RelationshipType.FAVOR;
    }

    private static boolean isOn(String name) {
        return "true".equals(config(name, "false"));
    }

    private static String config(String name, String defaultValue) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config == null ? defaultValue : config.getConfigsByGroupAndName(CONFIG_GROUP, name, defaultValue);
    }

    /** The relation that the favour button offers (the config's "relationType"), as the pub kit names it. */
    public static RelationshipType getRelationshipType() {
        return getRelationType();
    }

    /** The favour button's word: "订阅" where favouring is a subscription, else "关注". */
    public static String getRelationshipText() {
        return isSubscriptionEnabled() ? "订阅" : "关注";
    }

    /** The follow bar's word for a pub account, as the favour button's. */
    public static String getPubSubscribeString() {
        return getRelationshipText();
    }

    /** The host app's name (its label). */
    public static String getHostAppName() {
        android.content.Context context = RVProxy.get(com.alibaba.ariver.kernel.common.service.RVEnvironmentService.class)
                .getApplicationContext();
        return context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Whether the favour success window shows the config's own tip ("configuredFavorTip"). */
    public static boolean isConfiguredFavorTip() {
        return isOn("isConfiguredFavorTip");
    }

    /** Whether the favour success window shows the follow tips ("isFollowFavorTip"). */
    public static boolean isFollowFavorTip() {
        return isOn("isFollowFavorTip");
    }

    /** Whether the favour guide is a pop layer rather than the kit's tip window ("popLayerFavorGuideEnabled"). */
    public static boolean isPopLayerFavorGuideEnabled() {
        return isOn("popLayerFavorGuideEnabled");
    }
}
