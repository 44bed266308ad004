/*
 * Implements the purchase module's navigation protocol. Plain URLs go straight to the Nav router.
 * Address editing builds a shipping-selection URL and an extras bundle from the current activity's
 * intent, then opens them in MainDockerActivity. The Component overload turns a town reminder into
 * a bundle and delegates to the Bundle overload. Launching the editor sets the shared static flag
 * EnvConstant.APP_ORDER_STATE.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.constant.EnvConstant;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;

import java.util.Map;

/**
 * Navigate提供商
 */
@Implementation(singleton = true)
public class NavigateProvider implements NavigateProtocol {

    /* (non-Javadoc)
     * @see com.taobao.tao.purchase.definition.NavigateProtocol#openUrl(android.content.Context, java.lang.String)
     */
    @Override
    public void openUrl(Context context, String url) {
        // The URL is passed unchanged to the Nav router bound to the given context.
        Nav.from(context).toUri(url);
    }

    /* (non-Javadoc)
     * @see com.taobao.tao.purchase.definition.NavigateProtocol#openUrlForResult(android.content.Context, java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void openUrlForResult(Context context, String url, int requestCode, Bundle bundle) {
    }

    /* (non-Javadoc)
     * @see com.taobao.tao.purchase.definition.NavigateProtocol#openAddressEditor(android.content.Context, android.os.Bundle, int)
     */
    @Override
    public void openAddressEditor(Context context, Bundle params, int requestCode) {
        TLog.i("NavigateProvider", "openAddressEditor");
        // Only an Activity carries the launching intent with the order parameters and can start
        // the editor, so any other context returns without navigating.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        Intent input = activity.getIntent();
        @SuppressWarnings("unchecked")
        Map<String, String> buildParams = (Map<String, String>) input.getSerializableExtra("buildOrderParams");

        // Copying params keeps the caller's bundle unmodified, and null starts from an empty
        // bundle.
        Bundle bundle = params != null ? new Bundle(params) : new Bundle();
        StringBuilder url = new StringBuilder();
        url.append("http://m.intl.taobao.com/logistics/select-shipping.html");
        url.append("?");
        // The trailing ampersand lets branch parameters follow directly, and for other
        // purchase_from values nothing is appended after it.
        url.append("reselect=true&");

        // With the extra absent this defaults to 3, and only 1 (cart) and 2 (buy now) add
        // parameters; for example 2 with itemId 5, skuId 7 and quantity 1 yields
        // reselect=true&itemId=5&skuId=7&buyNow=true&quantity=1.
        int from = input.getIntExtra("purchase_from", 3);
        bundle.putInt("purchase_from", from);
        if (from == 1) {
            String cartIds = buildParams.get("cartIds");
            bundle.putString("cartIds", cartIds);
            url.append("cartIds=" + cartIds);
            url.append("&buyNow=false");
        } else if (from == 2) {
            String itemId = buildParams.get("itemId");
            String skuId = buildParams.get("skuId");
            String quantity = buildParams.get("quantity");

            bundle.putString("KEY_ITEM_ID", itemId);
            bundle.putString("KEY_ITEM_SKU", skuId);
            bundle.putString("KEY_ITEM_COUNT", quantity);

            url.append("itemId=" + itemId);
            url.append("&skuId=" + skuId);
            url.append("&buyNow=true");
            url.append("&quantity=" + quantity);
        }
        
        if (!(context instanceof Activity)) {
            return;
        }

        // An explicit VIEW intent carries the URL as data and the bundle as extras.
        Intent intent = new Intent(context, MainDockerActivity.class);
        intent.setData(Uri.parse(url.toString()));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The flag is set only after startActivity has been called.
        EnvConstant.APP_ORDER_STATE = true;
        TLog.i("NavigateProvider", "openAddress " + url.toString());
    }

    @Override
    public void openAddressEditor(Context context, Component component, int requestCode) {
        // The town reminder hands over the address the user gave before.
        Bundle bundle = new Bundle();
        // Only a TownRemindComponent with a non-null source address adds it as JSON under
        // sourceAddress, and other components pass an empty bundle.
        if (component instanceof TownRemindComponent && ((TownRemindComponent) component).getSourceAddress() != null) {
            bundle.putString("sourceAddress", ((TownRemindComponent) component).getSourceAddress().toJSONString());
        }
        openAddressEditor(context, bundle, requestCode);
    }

    /* (non-Javadoc)
     * @see com.taobao.tao.purchase.definition.NavigateProtocol#onActivityResult(android.app.Activity, int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

}
