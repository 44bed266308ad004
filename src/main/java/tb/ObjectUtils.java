package tb;

/**
 * Null-safe comparison of the live pages' values.
 */
public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
