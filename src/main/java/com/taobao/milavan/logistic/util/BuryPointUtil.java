/*
 * Builds tracking payloads from a logistics package and sends them to a tracker as exposure or
 * click events. trackEvent gathers order, seller, strategy, business line, order code and mail
 * number into a string map, adding the optional keys only when they have a value, then picks
 * exposure or click from the BuryType. trackAuthCodeDisplay sends one fixed exposure event under a
 * different page name. Neither method keeps state between calls.
 */
package com.taobao.milavan.logistic.util;

import android.text.TextUtils;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;

import java.util.HashMap;

import tb.ComponentRegistry;
import tb.UtTracker;

public class BuryPointUtil {
    static {
        ComponentRegistry.register(774248556);
    }

    public static void trackEvent(LogisticsPackageDO packageDo, ReminderDTO reminderDTO, String eventName, BuryType type) {
        // Any null argument or empty event name drops the event silently rather than sending a
        // partial payload.
        if (packageDo == null || reminderDTO == null || TextUtils.isEmpty(eventName) || type == null) {
            return;
        }
        HashMap<String, String> content = new HashMap<>();
        // order_id is always put, as the text String.valueOf makes of tradeId, while the later
        // keys are skipped when empty.
        content.put("order_id", String.valueOf(packageDo.tradeId));
        if (packageDo.fetcher != null) {
            content.put("seller_id", String.valueOf(packageDo.fetcher.userId));
        }
        if (!TextUtils.isEmpty(reminderDTO.strategyId)) {
            content.put("strategyId", reminderDTO.strategyId);
        }

        if (packageDo.featureMap != null && !TextUtils.isEmpty(packageDo.featureMap.bizLine)) {
            content.put("bizLine", packageDo.featureMap.bizLine);
        }

        if (!TextUtils.isEmpty(packageDo.orderCode)) {
            content.put("orderCode", packageDo.orderCode);
        }

        if (!TextUtils.isEmpty(packageDo.mailNo)) {
            content.put("mailNo", packageDo.mailNo);
        }

        // Only these two BuryType values lead to a tracker call; any other value sends nothing.
        if (type == BuryType.BURY_TYPE_SHOW) {
            UtTracker.exposure("Page_CNMailDetail", eventName, content);
        } else if (type == BuryType.BURY_TYPE_CLICK) {
            UtTracker.click("Page_CNMailDetail", eventName, content);
        }
    }

    public static void trackAuthCodeDisplay(LogisticsPackageDO packageDo) {
        if (packageDo == null || packageDo.extPackageAttr == null) {
            return;
        }
        HashMap<String, String> content = new HashMap<>();
        // mailNo is put even when null, unlike trackEvent, which skips an empty mail number;
        // HashMap accepts null values.
        content.put("mailNo", packageDo.mailNo);
        if (packageDo.extPackageAttr.BIZ_PARAM != null) {
            content.put("bizType", packageDo.extPackageAttr.BIZ_PARAM.bizType);
            content.put("secondaryBizType", packageDo.extPackageAttr.BIZ_PARAM.secondaryBizType);
        }
        UtTracker.exposure("Page_TBWLDetail", "detail_authcode_display", content);
    }

    /**
     * Selects which tracker call trackEvent makes.
     */
    public enum BuryType {
        BURY_TYPE_SHOW,
        BURY_TYPE_CLICK
    }
}
