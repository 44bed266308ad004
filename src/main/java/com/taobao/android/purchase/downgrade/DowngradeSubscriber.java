/*
 * Handles the protocol downgrade event by leaving this purchase page for a downgrade URL read from
 * configuration. It needs an MtopResponse in the event's extra data and a non-null navigation
 * service, and otherwise stops after a log line. The response bytes go into a static field only
 * when configuration enables reuse of downgrade data. The jump carries a downgraded flag, plus the
 * start time for monitored contexts.
 */
package com.taobao.android.purchase.downgrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.AliNavServiceFetcher;
import com.taobao.android.AliNavServiceInterface;
import com.taobao.android.base.Versions;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.monitor.IMonitor;
import com.taobao.android.purchase.core.utils.MonitorUtils;
import com.taobao.android.purchase.utils.OrangeUtils;
import com.taobao.android.purchase.utils.PurchaseNav;
import com.taobao.android.purchase.utils.PurchaseUTPage;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 订阅协议降级事件的subscriber
 */
public class DowngradeSubscriber extends BaseSubscriber {
    // 持有降级时mtop返回的byte[]数据
    public static byte[] mtopByteResponse;

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        // 获取mtopResponse
        Object object = event.getExtraData("mtopResponse");
        // The instanceof check also rejects a missing entry, since null is never an instance of
        // any type.
        if (!(object instanceof MtopResponse)) {
            UnifyLog.e("DowngradeSubscriber", "extraData is not MtopResponse");
            return;
        }

        // 拿到navService
        AliNavServiceInterface navServiceInterface = AliNavServiceFetcher.getNavService();
        if (navServiceInterface == null) {
            UnifyLog.e("DowngradeSubscriber", "nav service is null");
            return;
        }
        MtopResponse response = (MtopResponse) object;
        byte[] bytedata = response.getBytedata();
        Bundle bundle = new Bundle();
        bundle.putBoolean("downgraded", true);

        if (MonitorUtils.isMonitorInterface(mContext)) {
            bundle.putLong("record_time", ((IMonitor) mContext).getStartMonitorTime());
        }
        // When this switch is off, the static field keeps whatever an earlier event stored.
        boolean protocolDowngrade = OrangeUtils.useProtocolDowngradeData();
        if (protocolDowngrade) {
            mtopByteResponse = bytedata;
        }
        // 从orange读取降级后跳转的地址
        String oldPurchaseUri = OrangeUtils.getDowngradeUrl();
        // Without a URL, or when the context is not an activity, nothing navigates and the page
        // stays open, though the bytes may already be stored.
        if (!TextUtils.isEmpty(oldPurchaseUri) && mContext instanceof Activity) {
            if (Versions.isDebug()) {
                Toast.makeText(mContext, "新下单协议降级， ProtocolDowngrade: " + protocolDowngrade, Toast.LENGTH_SHORT).show();
            }

            // Reports page appearance with state 1 and no biz codes, whereas UnDowngradeSubscriber
            // reports state 2.
            PurchaseUTPage.setIsAppear(mContext, 1, null);
            PurchaseNav.jumpTo(mContext, bundle, oldPurchaseUri);
            ((Activity) mContext).overridePendingTransition(0, 0);
            ((Activity) mContext).finish();
        }
    }
}
