/*
 * Shows or hides the red dot on the scan entry from the "scan_remind" setting.
 * updateReminderConfig stores that entry and refreshes the dot. markSeeScanTips handles the
 * entry's extras for "top_bar", sets readScan and hides the dot. Once readScan is true, both
 * methods return at once, so later configs cannot show the dot again.
 */
package com.taobao.homepage.view.manager;

import android.app.Activity;
import android.view.View;

import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.homepage.utils.ExtraUtils;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.htao.android.R;

import java.util.Map;

/**
 * 提供更新扫一扫的红点逻辑
 */
public class ScanRedPointConfigManager {
    private SettingConfig reminderConfig;
    //标识是否已经读过该扫码红点，true代表已读
    boolean readScan;

    public void updateReminderConfig(final Map<String, SettingConfig> configMap, final Activity mActivity) {
        if (readScan) {
            return;
        }
        if (configMap == null) {
            return;
        }
        // A map without scan_remind sets reminderConfig to null, and updateScanView then leaves
        // the dot as it was.
        reminderConfig = configMap.get("scan_remind");
        updateScanView(mActivity);
    }

    /**
     * 标记已经看过扫码入口的红点
     */
    public void markSeeScanTips(final Activity mActivity) {
        if (readScan) {
            return;
        }

        if (reminderConfig == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // readScan becomes true only when the config allows the dot; otherwise the dot is still
        // hidden, but a later config may show it again.
        if (canShowTips()) {
            ExtraUtils.handleExtras(mActivity, "top_bar", reminderConfig.extras);
            readScan = true;
        }
        final View scanPoint = mActivity.findViewById(R.id.scan_code_point);
        if (scanPoint != null) {
            scanPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 更新扫码View视图显示样式，展示或者隐藏相关内容
     */
    private void updateScanView(final Activity mActivity) {
        if (mActivity == null) {
            return;
        }

        if (reminderConfig == null) {
            return;
        }

        final View scanPoint = mActivity.findViewById(R.id.scan_code_point);

        if (scanPoint == null) {
            return;
        }
        if (canShowTips()) {
            scanPoint.setVisibility(View.VISIBLE);
        } else {
            scanPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 当前配置是否可以展示小红点。
     *
     * @return 是否可以展示
     */
    private boolean canShowTips() {
        // A missing config means no dot; otherwise the value is converted by
        // HomePageUtility.toBoolean.
        return reminderConfig == null ? false : HomePageUtility.toBoolean(reminderConfig.value);
    }

}
