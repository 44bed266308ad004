package tb;

import java.util.HashMap;
import java.util.Map;

/** The options of a Weex page instance that the shop pre-renders: none beyond the Weex SDK's own. */
public class WeexInstanceConfig {
    public static Map<String, Object> get() {
        return new HashMap<>();
    }
}
