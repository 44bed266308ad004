/*
 * Reports cart network outcomes to monitoring. The constructor picks page names from the cart
 * origin. Error callbacks commit AppMonitor failures under the event page name, with module
 * "QueryData" or "UpdateCart", a fixed code and the error code joined to the message. Query and
 * add-to-bag results are also recorded as MSOA service calls, where a success counts only when the
 * result did not come from cache.
 */
package com.taobao.android.trade.cart.track;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.android.cart.kit.track.listener.AbsNetTrackListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.msoautil.MSOATrackUtil;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class TaobaoNetTrack extends AbsNetTrackListener implements ITaobaoTrack {

    private String       clickTrackPageName;
    private String       eventTrackPageName;
    private int cartEventId;
    /**
     * Passed to the MSOA records as the origin value. queryCartError sends "" instead when it is
     * null.
     */
    private CartFrom     mCartFrom;


    public TaobaoNetTrack(final CartFrom cartFrom) {
        mCartFrom = cartFrom;
        // The market check comes first, so a market origin that is also a cross-cart origin gets
        // the market names.
        if (CartUtils.comesFromTmallMarket(cartFrom)) {
            clickTrackPageName = CLICK_TRACK_MARKET_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_MARKET_PAGE_NAME;
            cartEventId = 65184;
            // Only the market branch emits a click event, and it does so at construction time.
            TBS.Adv.ctrlClicked(clickTrackPageName, CT.Button, eventTrackPageName);
        } else if (cartFrom.isCrossCartFrom()) {
            clickTrackPageName = CLICK_TRACK_CROSS_STORE_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_CROSS_STORE_PAGE_NAME;
            cartEventId = 65175;
        } else {
            clickTrackPageName = CLICK_TRACK_CART_PAGE_NAME;
            eventTrackPageName = EVENT_TRACK_CART_PAGE_NAME;
            cartEventId = 65175;
        }
    }

    /**
     * Joins the two parts with no separator and replaces a part with "" when StringUtils.isBlank
     * reports it. For example, "E1" and "timeout" give "E1timeout".
     */
    private static String getStringMsg(String mtopErrorCode, String mtopErrorMsg) {
        String errorMsg = String.format("%s%s",
            StringUtils.isBlank(mtopErrorCode) ? "" : mtopErrorCode,
            StringUtils.isBlank(mtopErrorMsg) ? "" : mtopErrorMsg);
        return errorMsg;
    }

    @Override
    public void queryCartError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "QueryData", "70011", getStringMsg(mtopErrorCode, mtopErrorMsg));
        // The MSOA record takes the message before the code, which is the reverse of the order in
        // the parameters.
        MSOATrackUtil.recordServiceInvokeV2Fail("msoa.taobao.cart.sdk",
                "msoa.taobao.cart.sdk.query",
                "2.0",
                mtopErrorMsg, mtopErrorCode, "", mCartFrom != null ? mCartFrom.getValue():"");
    }

    @Override
    public void queryCartSuccess(boolean isCached) {
        super.queryCartSuccess(isCached);
        // The superclass is notified first. Cached results are not recorded as MSOA service calls.
        if (!isCached) {
            MSOATrackUtil.recordServiceInvokeV2Success("msoa.taobao.cart.sdk",
                    "msoa.taobao.cart.sdk.query",
                    "2.0",
                    "", mCartFrom.getValue());
        }
    }

    @Override
    public void addToBagSuccess(final boolean isCached) {
        super.addToBagSuccess(isCached);
        if (!isCached) {
            MSOATrackUtil.recordServiceInvokeV2Success("msoa.taobao.cart.sdk",
                    "msoa.taobao.cart.sdk.add",
                    "2.0",
                    "", mCartFrom.getValue());
        }
    }

    @Override
    public void addToBagError(final String mtopErrorCode, final String mtopErrorMsg) {
        // Here failure goes to the superclass and to MSOA only, with no AppMonitor alarm.
        super.addToBagError(mtopErrorCode, mtopErrorMsg);
        MSOATrackUtil.recordServiceInvokeV2Fail("msoa.taobao.cart.sdk",
                "msoa.taobao.cart.sdk.add",
                "2.0",
                mtopErrorMsg, mtopErrorCode, "", mCartFrom.getValue());
    }

    /**
     * Update codes are reused: 70021 by delete item, delete invalid and unfold shop bar; 70023 by
     * check items and edit count; 70022 only here; 70024 only by edit SKU.
     */
    @Override
    public void addFavoriteError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70022",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void checkItemsError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70023",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void deleteItemError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70021",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void deleteInvalidError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70021",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void editCountError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70023",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void editSkuError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70024",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }

    @Override
    public void unfoldShopBarError(final String mtopErrorCode, final String mtopErrorMsg) {
        AppMonitor.Alarm.commitFail(eventTrackPageName, "UpdateCart", "70021",
            getStringMsg(mtopErrorCode, mtopErrorMsg));
    }
}
