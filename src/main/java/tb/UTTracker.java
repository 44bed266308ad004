/*
 * Turns a "key=value,key=value" string into a map and sends each click or show, always on the one
 * fixed page, through UtTracker.
 */
package tb;

import java.util.HashMap;
import java.util.Map;

/**
 * The live home's user tracking: clicks and shows on the page "Page_TaobaoLive", their
 * parameters given as "key=value,key=value".
 */
public class UTTracker {

    private static final String PAGE = "Page_TaobaoLive";

    public static void trackClick(String name, String params) {
        UtTracker.click(PAGE, name, toMap(params));
    }

    public static void trackShow(String name, String params) {
        UtTracker.expose(PAGE, name, toMap(params));
    }

    /**
     * Splits on commas, then cuts each pair at its first '=' and trims both sides. A pair with no
     * '=' or one starting with '=' is dropped, and a later repeated key wins. So "a=1, b = 2,c"
     * gives {a=1, b=2}, and null gives an empty map.
     */
    static Map<String, String> toMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
