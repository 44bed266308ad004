package com.taobao.htao.android.common.router;

import android.os.Bundle;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.router.rule.BaseRouterRule;
import com.alibaba.taffy.mvc.router.rule.DefaultRouterRule;
import com.alibaba.taffy.mvc.router.rule.RegexRouterRule;
import com.alibaba.taffy.mvc.router.rule.RouterRule;
import com.taobao.htao.android.common.event.ForwardEvent;
import com.taobao.htao.android.common.event.WXForwardEvent;
import com.taobao.htao.android.common.model.config.RouterConfigItem;

public class RouterAdapter {
    private static final String TAG = "RouterAdapter";

    /**
     * The two-argument overload repeats the blank check, so both entry points ignore blank URLs.
     */
    public static void forward(String url) {
        if (StringUtil.isBlank(url)) {
            return;
        }
        forward(url, null);
    }

    public static void forward(String url, Bundle data) {
        if (StringUtil.isBlank(url)) {
            return;
        }
        url = addHttpProtocol(url);
        if (url.startsWith("http")) {
        }
        if (url.startsWith("htao://wangxin")) {
            openWangxin(data);
        } else {
            ForwardEvent evt = new ForwardEvent();
            // A null bundle leaves the event's data unset rather than empty.
            if (data != null) {
                evt.setData(data);
            }
            evt.setUrl(url);
            TBusBuilder.instance().fire(evt);
        }
    }

    private static String addHttpProtocol(String url) {
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /**
     * 打开旺信会话页面
     */
    private static void openWangxin(Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        // nick and itemId move out of the bundle into event fields, and a missing key yields null.
        // The caller's bundle is changed in place, and only its other extras travel as data.
        String nick = data.getString("nick");
        data.remove("nick");
        String itemId = data.getString("itemId");
        data.remove("itemId");

        WXForwardEvent wxForwardEvent = new WXForwardEvent();
        wxForwardEvent.setSellerId(nick);
        wxForwardEvent.setItemId(itemId);

        wxForwardEvent.setData(data);
        TBusBuilder.instance().fire(wxForwardEvent);
    }

    /**
     * A matchType equal to regex, ignoring case, picks RegexRouterRule; anything else, including
     * null, picks DefaultRouterRule. A null item returns null, which RuleParser skips.
     */
    public static RouterRule toRule(RouterConfigItem rule) {
        BaseRouterRule target = null;
        if (rule != null) {
            if ("regex".equalsIgnoreCase(rule.getMatchType())) {
                target = new RegexRouterRule();
            } else {
                target = new DefaultRouterRule();
            }
            target.setName(rule.getName());
            target.setTargetObject(rule.getTargetObject());
            target.setTargetType(rule.getTargetType());
            target.setRequireAuth(rule.isRequireAuth());
            target.setRule(rule.getRule());

            target.setOptions(rule.getOptions());

            if (rule.getPermissions() != null) {
                // Permissions are copied one by one into a String array, casting each element to
                // String. A null list leaves the rule's permissions unset.
                int size = rule.getPermissions().size();
                String[] permissions = new String[size];
                for (int i = 0; i < size; i++) {
                    permissions[i] = (String) rule.getPermissions().get(i);
                }
                target.setPermissions(permissions);
            }
        }
        return target;
    }
}
