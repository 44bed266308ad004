package tb;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;

/** Null-safe helpers of the map component's data. */
public class CollectionUtils {
    /** Equal when both are null or a equals b. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Resets each element that can be reset; the collection itself is kept. */
    public static void resetAll(Collection<?> items) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            if (item instanceof Resettable) {
                ((Resettable) item).reset();
            }
        }
    }

    /** The number under key (a number or its text), 0 when there is none. */
    public static double getDouble(JSONObject object, String key) {
        return object != null ? object.getDoubleValue(key) : 0;
    }

    /** The whole number under key (a number or its text), 0 when there is none. */
    public static int getInt(JSONObject object, String key) {
        return object != null ? object.getIntValue(key) : 0;
    }
}
