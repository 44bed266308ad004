/*
 * Records chat menu and button clicks as custom events. The shorter overloads fill the missing
 * argument with null and call the four-argument version. That version copies any properties into a
 * string map and commits the event with id 2101.
 */
package com.alibaba.mobileim.kit.selfhelpmenu;

import com.alibaba.mobileim.channel.util.UTWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 聊天界面菜单和按钮的点击埋点：作为控件点击事件（2101）提交，arg1为控件名。
 */
public class TBSMenuEvent {

    private static final int EVENT_CONTROL_CLICK = 2101;

    public static void doCustomClickEvent(String pageName, String controlName, String arg) {
        doCustomClickEvent(pageName, controlName, arg, null);
    }

    public static void doCustomClickEvent(String pageName, String controlName, Properties properties) {
        doCustomClickEvent(pageName, controlName, null, properties);
    }

    public static void doCustomClickEvent(String pageName, String controlName, String arg, Properties properties) {
        Map<String, String> args = new HashMap<String, String>();
        if (properties != null) {
            // stringPropertyNames includes inherited defaults and only entries whose key and value
            // are both strings.
            for (String key : properties.stringPropertyNames()) {
                args.put(key, properties.getProperty(key));
            }
        }
        // A null properties object gives an empty map, not null.
        UTWrapper.commitCustomUTEvent(pageName, EVENT_CONTROL_CLICK, false, controlName, arg, null, args);
    }
}
