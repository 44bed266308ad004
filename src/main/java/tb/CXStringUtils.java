package tb;

/**
 * The common interactive container's string helpers.
 */
public class CXStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
