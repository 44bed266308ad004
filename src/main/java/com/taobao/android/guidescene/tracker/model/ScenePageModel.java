/*
 * Describes one configured scene: an id, a name, page url rules and how the rules are compared.
 * isScenePage reports whether a page url matches any rule. It uses exact equality when matchType
 * is "equal" and a prefix test otherwise. TrackOrangeConfig.getScenePages builds these objects
 * from a JSON array.
 */
package com.taobao.android.guidescene.tracker.model;

import java.io.Serializable;
import java.util.List;

public class ScenePageModel implements Serializable {
    public static final String MATCH_TYPE_EQUAL = "equal";
    public static final String MATCH_TYPE_STARTSWITH = "startsWith";

    public String sceneID;
    public String sceneName;
    public List<String> pages;
    public String matchType; //equal  startsWith

    public boolean isScenePage(String pageUrl) {
        boolean match = false;
        // A null field or a null url makes the result false, and so does an empty pages list.
        if (sceneID != null && sceneName != null && pages != null && pageUrl != null) {
            for (String config : pages) {
                if (matchUrl(config, pageUrl)) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    private boolean matchUrl(String ruleUrl, String pageUrl) {
        boolean rtn;

        if (MATCH_TYPE_EQUAL.equals(matchType)) {
            // Example: the rule "m.taobao.com/index.htm" and the url "m.taobao.com/index.htm?x=1"
            // fail here but pass the prefix test below.
            rtn = pageUrl.equals(ruleUrl);
        } else {
            // any other match type is treated as a prefix match
            rtn = pageUrl.startsWith(ruleUrl);
        }

        return rtn;
    }
}
