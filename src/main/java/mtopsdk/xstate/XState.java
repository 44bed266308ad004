/*
 * Keeps string state in one process-wide concurrent map; getSid and getEcode read the sid and
 * ecode keys.
 */
package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mtopsdk 跨进程状态：会话 sid、ecode、uid 等
 */
public class XState {
    private static final Map<String, String> states = new ConcurrentHashMap<String, String>();

    public static String getValue(String key) {
        return key == null ? null : states.get(key);
    }

    public static void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        // The map cannot hold null, so a null value removes the key; null keys are ignored here
        // and read back as null.
        if (value == null) {
            states.remove(key);
        } else {
            states.put(key, value);
        }
    }

    public static String getSid() {
        return getValue("sid");
    }

    public static String getEcode() {
        return getValue("ecode");
    }
}
