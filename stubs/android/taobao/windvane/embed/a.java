/*
 * Stand-in for WindVane's embed SDK registry of embedded view types (android.taobao.windvane.embed.a):
 * the class that a page's <embed type="..."> creates, by type.
 */
package android.taobao.windvane.embed;

import java.util.concurrent.ConcurrentHashMap;

public class a {

    private static final ConcurrentHashMap<String, Class<? extends BaseEmbedView>> TYPES =
            new ConcurrentHashMap<String, Class<? extends BaseEmbedView>>();

    /** The view class registered for the type, or null. */
    public static Class<? extends BaseEmbedView> a(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /** Registers the view class for the type; an existing one stays unless replace is true. */
    public static boolean a(String type, Class<? extends BaseEmbedView> viewClass, boolean replace) {
        if (type == null || viewClass == null) {
            return false;
        }
        if (replace) {
            TYPES.put(type, viewClass);
            return true;
        }
        return TYPES.putIfAbsent(type, viewClass) == null;
    }
}
