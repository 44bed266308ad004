/*
 * Matches urls against a rule list that setRules swaps in as a whole. parse scans the rules in
 * order and builds a URLInfo from the first rule whose pattern is found anywhere in the url.
 */
package android.taobao.windvane.urlintercept;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

/**
 * 默认的 url 拦截：按配置下发的规则依次匹配 url，第一条命中的规则给出类型与参数；没有规则时不拦截
 */
public class WVURLIntercepterDefault {
    private static volatile List<WVURLInterceptData.RuleData> rules = new CopyOnWriteArrayList<WVURLInterceptData.RuleData>();

    /**
     * 配置更新时整体替换规则
     */
    public static void setRules(List<WVURLInterceptData.RuleData> ruleList) {
        List<WVURLInterceptData.RuleData> newRules = new CopyOnWriteArrayList<WVURLInterceptData.RuleData>();
        if (ruleList != null) {
            newRules.addAll(ruleList);
        }
        // Assigning a new copy lets a running parse finish on the old list; later changes to the
        // caller's list do not reach the rules.
        rules = newRules;
    }

    /**
     * @return 命中的规则给出的结果；url 为空或没有规则命中时为 null
     */
    public static WVURLInterceptData.URLInfo parse(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        for (WVURLInterceptData.RuleData rule : rules) {
            if (rule.pattern == null) {
                continue;
            }
            Matcher matcher = rule.pattern.matcher(url);
            if (!matcher.find()) {
                continue;
            }
            WVURLInterceptData.URLInfo info = new WVURLInterceptData.URLInfo();
            info.code = rule.code;
            info.url = url;
            for (Map.Entry<String, Integer> entry : rule.target.entrySet()) {
                int group = entry.getValue();
                // Group 0 is the whole match. A group number past groupCount, or a group that took
                // no part in the match, is skipped; for example, a target of 3 on a pattern with 2
                // groups adds no param.
                if (group >= 0 && group <= matcher.groupCount() && matcher.group(group) != null) {
                    info.params.put(entry.getKey(), matcher.group(group));
                }
            }
            return info;
        }
        return null;
    }
}
