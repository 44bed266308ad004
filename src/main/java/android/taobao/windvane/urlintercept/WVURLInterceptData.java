package android.taobao.windvane.urlintercept;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * url 拦截的数据：规则与解析结果
 */
public class WVURLInterceptData {

    /**
     * 一条 url 规则：pattern 命中时结果为 code，target 把参数名对应到 pattern 的分组号
     */
    public static class RuleData {
        public int code;
        public Pattern pattern;
        public Map<String, Integer> target = new HashMap<String, Integer>();
    }

    /**
     * url 解析结果：code 为命中规则的类型（0 为未命中），params 为从 url 中取出的参数
     */
    public static class URLInfo {
        public int code;
        public String url;
        public Map<String, String> params = new HashMap<String, String>();
    }
}
