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
}
