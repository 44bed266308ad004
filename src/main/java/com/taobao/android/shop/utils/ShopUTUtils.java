package com.taobao.android.shop.utils;

import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppDataBindingDO;

/**
 * The shop pages' user tracking: clicks and exposures go to the user-track SDK with their
 * arguments, a comma-separated "key=value" string split into the event's arguments.
 */
public class ShopUTUtils {

    public static final String PAGE_SHOP = "Page_Shop";

    /** the user-track event id of an exposure */
    private static final int EVENT_EXPOSE = 2201;

    public static void utClickOnPage(String page, String type, String controlName, String args) {
        TBS.Adv.ctrlClickedOnPage(page, toCT(type), controlName, split(args));
    }

    public static void ShopUtClickOnHomePage(String type, String controlName, String args) {
        utClickOnPage(PAGE_SHOP, type, controlName, args);
    }

    public static void utNewExposeEvent(String page, String controlName, String args) {
        TBS.Ext.commitEvent(page, EVENT_EXPOSE, controlName, null, null, args);
    }

    public static void utExposureEvent(String controlName, String args) {
        TBS.Ext.commitEvent(PAGE_SHOP, EVENT_EXPOSE, controlName, null, null, args);
    }

    /**
     * A cell's spm "wp_app.wp_pk.wp_m.wp_p" from its data binding (wp_p 0 when absent); each part is
     * a literal or a "$" path into the engine's data pool. Null when one of the first three is missing.
     */
    public static String getCellSpmValue(WeAppEngine engine, WeAppDataBindingDO dataBinding) {
        if (dataBinding == null) {
            return null;
        }
        Object app = bound(engine, dataBinding.get("wp_app"));
        Object pk = bound(engine, dataBinding.get("wp_pk"));
        Object m = bound(engine, dataBinding.get("wp_m"));
        Object p = bound(engine, dataBinding.get("wp_p"));
        if (app == null || pk == null || m == null) {
            return null;
        }
        return app + "." + pk + "." + m + "." + (p == null ? "0" : p);
    }

    private static Object bound(WeAppEngine engine, Object source) {
        if (source instanceof String && ((String) source).startsWith("$")) {
            return engine == null ? null : engine.getFromDataPool((String) source);
        }
        return source;
    }

    private static CT toCT(String type) {
        for (CT ct : CT.values()) {
            if (ct.name().equals(type)) {
                return ct;
            }
        }
        return CT.Button;
    }

    private static String[] split(String args) {
        return TextUtils.isEmpty(args) ? new String[0] : args.split(",");
    }

    /** A click of a control of the given kind (such as "Button") on the page that shows now. */
    public static void utClickWithoutPage(String controlType, String controlName, String args) {
        TBS.Adv.ctrlClicked(toCT(controlType), controlName, split(args));
    }
}
