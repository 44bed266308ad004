package tb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The adapters that the host page hands the interactive SDK (its application, its global
 * services), one of each class; a later one of the same class takes the earlier one's place.
 */
public class AdapterRegistry {
    private static final Map<Class<?>, Object> sAdapters = new LinkedHashMap<>();

    public static synchronized void register(Object adapter) {
        if (adapter != null) {
            sAdapters.put(adapter.getClass(), adapter);
        }
    }

    /** the interactive SDK's own adapter that a page registers */
    public static void registerIctAdapter(Object adapter) {
        register(adapter);
    }

    /** the host app's global adapter that a page registers */
    public static void registerGlobalAdapter(Object adapter) {
        register(adapter);
    }
}
