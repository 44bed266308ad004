package tb;

import com.taobao.taolive.uikit.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the strings of the live pages' links, answers and card templates as numbers and
 * switches, as {@link StringUtil} does (empty or not a number gives 0, false), and formats a
 * coming live's start time.
 */
public class StringBooleanParser {

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    public static boolean parse(String str) {
        return parseBoolean(str);
    }

    public static boolean parseBoolean(String str) {
        return StringUtil.parseBoolean(str);
    }

    public static int parseInt(String str) {
        return StringUtil.parserTypeInt(str);
    }

    public static long parseLong(String str) {
        return StringUtil.parseLong(str);
    }

    public static long toLong(String str) {
        return StringUtil.parseLong(str);
    }

    public static float parseFloat(String str) {
        return StringUtil.parseFloat(str);
    }

    public static float parseNumber(String str) {
        return StringUtil.parseFloat(str);
    }

    /** A start time in milliseconds as "MM-dd HH:mm"; none (0 or less) gives "". */
    public static String formatStartTime(long startTime) {
        if (startTime <= 0) {
            return "";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(startTime));
    }
}
