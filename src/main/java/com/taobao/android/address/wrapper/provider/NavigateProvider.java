/*
 * Routes the address module's page navigation through Nav and decides, per page, whether a Weex
 * page is shown. The Weex decision first reads two Orange config URLs into AddressWeexConstants
 * and requires both to be non-empty. It then takes the logged-in user id modulo 10000 and compares
 * that bucket with a per-page value from Orange. Any parse or config failure yields false, so the
 * non-Weex route is the default.
 */
package com.taobao.android.address.wrapper.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.address.core.protocol.NavigateProtocol;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.android.address.core.utils.Logger;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.purchase.inject.Implementation;

@Implementation(singleton = true)
public class NavigateProvider implements NavigateProtocol {
    @Override
    public void openUrl(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    @Override
    public void openUrlForResult(Context context, String url, int requestCode, Bundle bundle) {
        // Extras are attached only when a bundle is given; otherwise the request carries only the
        // request code.
        if (bundle == null) {
            Nav.from(context).forResult(requestCode).toUri(url);
        } else {
            Nav.from(context).withExtras(bundle).forResult(requestCode).toUri(url);
        }
    }

    @Override
    public void openAgencyUrlForResult(Context context, int requestCode, String urlParams) {
        // The resource string and urlParams are concatenated as-is, with no separator inserted
        // between them.
        String url = context.getResources().getString(R.string.addr_agency_url) + urlParams;
        Nav.from(context).forResult(requestCode).toUri(url);
    }

    @Override
    public void openAbroadAgencyUrlForResult(Context context, int requestCode, String urlParams) {
        String url = context.getResources().getString(R.string.abroad_agency_url) + urlParams;
        Nav.from(context).forResult(requestCode).toUri(url);
    }

    /**
     * 新增地址页
     */
    @Override
    public boolean isNavToWeexAddPageForNewUser() {
        return enableWeex("add_v2");
    }

    @Override
    public boolean isNavToWeexPickerPage() {
        return enableWeex("pick_v2");
    }

    @Override
    public boolean isNavToWeexManagePage() {
        return enableWeex("manage");
    }

    /**
     * Weex is enabled only when both config URLs exist and the user's bucket is below the page's
     * configured value. The bucket runs from 0 to 9999, so that value acts as parts per ten
     * thousand. Example: user id 1234567 gives bucket 4567, which is enabled at 5000 and not at
     * 100. A null or non-numeric user id makes parseLong throw, which is caught and yields false.
     */
    private boolean enableWeex(String pageName) {
        boolean enable;
        if (enableWeexUrl()) {
            String userId = Login.getUserId();
            try {
                long l = Long.parseLong(userId);
                long flagIndex = l % 10000;
                int weexPagePercent = getWeexPagePercent(pageName);
                enable = flagIndex < weexPagePercent;
            } catch (Throwable e) {
                e.printStackTrace();
                enable = false;
                Logger.i("address_orange", "LoginSwitch:getSwitch, switchName=enable_weex_address");
            }
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * 控制 weex url
     */
    private boolean enableWeexUrl() {
        boolean enable = false;
        try {
            // Every call writes both config URLs into the shared AddressWeexConstants fields, even
            // empty ones, so each Weex check refreshes them.
            String url = OrangeConfig.getInstance().getConfig("login4android", "weex_address_picker_url", "");
            AddressWeexConstants.K_ADDRESS_LIST_PAGE_URL = url;
            String weexEditorUrl = OrangeConfig.getInstance().getConfig("login4android", "weex_address_editor_url", "");
            AddressWeexConstants.K_ADDRESS_ADDRESS_URL = weexEditorUrl;
            enable = !TextUtils.isEmpty(weexEditorUrl) && !TextUtils.isEmpty(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * 获取用户放量比例
     */
    private int getWeexPagePercent(String pageName) {
        int percent = 0;
        try {
            final String key = "address_weex_percent_" + pageName;
            // The default is "0", so a missing key disables Weex for that page. A non-integer
            // value is caught and also leaves 0.
            String config = OrangeConfig.getInstance().getConfig("login4android", key, "0");
            Logger.i("address_orange", "LoginSwitch:getSwitch, switchName="+key+", value=" + config);
            percent = Integer.parseInt(config);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.i("address_orange", "LoginSwitch:getSwitch, switchName=address_weex_percent_" + pageName);
        }
        return percent;
    }
}
