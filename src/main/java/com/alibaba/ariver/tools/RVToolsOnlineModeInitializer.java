/*
 * Builds the tools start parameter for network-mode channels. It first looks up a link group: for
 * ASSISTANT_SCAN from two config values that expire after 15 minutes, for ALIPAY_HOME_SCAN from
 * the start params, and for any other channel none. With no link group it returns null, which
 * makes runIfNeeded abort and clear its run flag. Otherwise it writes the link group and an
 * online-server flag into the start params and builds the parameter with a role chosen by channel.
 */
package com.alibaba.ariver.tools;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.utils.AppUrlParser;

import tb.ComponentRegistry;

@Keep
class RVToolsOnlineModeInitializer {
    private static final String TAG = "RVTools_OnlineModeInitializer";

    static {
        ComponentRegistry.register(-591730004);
    }

    /**
     * get start param by channel
     *
     * @param channel start channel
     * @param bundle  start bundle param
     * @return RVToolsStartParam
     */
    static RVToolsStartParam parseStartParam(App app, RVToolsChannel channel, StartClientBundle bundle) {
        // 1. get linkGroup
        String linkGroup = getLinkGroup(channel, bundle);

        // 2. check if valid
        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.d(TAG, "channel=" + channel.getDescription() + ", linkGroup is empty");
            return null;
        }

        // 3. get role by channel
        Role role;
        // Only the assistant-scan channel runs as an inner user; ALIPAY_HOME_SCAN, the other
        // channel that reaches here, gets the third-party role.
        if (channel == RVToolsChannel.ASSISTANT_SCAN) {
            role = Role.INNER_USER;
        } else {
            role = Role.THIRD_PART_USER;
        }

        // 4.add linkGroup to star param
        bundle.startParams.putString("RVTools_linkGroup", linkGroup);

        // 5.use online server
        bundle.startParams.putBoolean("useOnlineServer", true);

        // 6. get app model
        AppModel appModel = app.getData(AppModel.class, false);

        // The two keys written above land in the bundle passed in, which runIfNeeded has already
        // replaced with its deep copy, so the caller's original start params are not changed.
        return new RVToolsStartParam.Builder()
                .appModel(appModel)
                .role(role)
                .startMode(RVToolsStartMode.NETWORK)
                .startClientBundle(bundle)
                .build();
    }

    private static String getLinkGroup(RVToolsChannel channel, StartClientBundle bundle) {
        String linkGroup;
        switch (channel) {
            case ASSISTANT_SCAN:
                linkGroup = getLinkGroupFromConfigService();
                break;
            case ALIPAY_HOME_SCAN:
                linkGroup = getLinkGroupFromStartParam(bundle);
                break;
            // START_BY_OTHER_TOOLS and UNKNOWN fall here, and the empty result makes
            // parseStartParam return null.
            default:
                linkGroup = "";
        }

        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.d(TAG, "linkGroup=null");
        } else {
            RVLogger.d(TAG, "linkGroup=" + linkGroup);
        }

        return linkGroup;
    }

    /**
     * 从ConfigService中获取LinkGroup
     */
    private static String getLinkGroupFromConfigService() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // A missing request time defaults to "-1", and -1 is also the parse fallback, so either
        // case fails the positive-time check below.
        String linkGroupCreateTimeStr = configService.getConfig("rvtools_ide_link_group_request_time", "-1");
        long linkGroupCreateTime = AppUrlParser.parseLong(linkGroupCreateTimeStr, -1L);

        String linkGroup = configService.getConfig("rvtools_ide_link_group", "");
        // A link group created at time T is accepted until T + 900000 ms (15 × 60 × 1000). At T +
        // 900001 it counts as expired and an empty string is returned, as it is for a creation
        // time of zero or below.
        if (TextUtils.isEmpty(linkGroup) // 1.如果linkGroup为空
                || linkGroupCreateTime <= 0
                || (System.currentTimeMillis() - linkGroupCreateTime) > 15 * 60 * 1000 // linkGroup创建超过15分钟也认为是过期的
        ) {
            return "";
        } else {
            RVLogger.d(TAG, "use memory link group, linkGroup=" + linkGroup);
            return linkGroup;
        }
    }

    /**
     * 从启动参数中获取Link Group
     */
    private static String getLinkGroupFromStartParam(StartClientBundle startClientBundle) {
        // A missing "linkGroup" key yields an empty string, which leads parseStartParam to return
        // null.
        return BundleUtils.getString(startClientBundle.startParams, "linkGroup", "");
    }
}
