package tb;

import com.taobao.taolive.uikit.utils.StringUtil;

/**
 * Numbers of the live home page's configs and templates (intervals, durations, versions): empty
 * or not a number gives 0, as {@link StringUtil} reads them.
 */
public class NumberParser {

    public static int parse(String str) {
        return StringUtil.parserTypeInt(str);
    }

    public static int parseInt(String str) {
        return StringUtil.parserTypeInt(str);
    }

    public static long parseLong(String str) {
        return StringUtil.parseLong(str);
    }
}
