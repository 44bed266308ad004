package mtopsdk.common.util;

/**
 * Text checks of the mtop SDK.
 */
public class StringUtils {

    /** True for null, empty or only white space. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text holds more than white space. */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** The two texts joined, null for a null part. */
    public static String concatStr(String first, String second) {
        if (first == null || second == null) {
            return null;
        }
        return first + second;
    }
}
