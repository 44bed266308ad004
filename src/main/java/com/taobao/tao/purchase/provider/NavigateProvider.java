/*
 * Opens pages for the order flow through Nav and handles what they return. openAddressEditor maps
 * request codes to address pages: 52 selects an address and 69 adds one as default. 53 and 54 open
 * the address book and 70 and 71 open the add-address page, both with return fields, relaunching
 * under codes 1001, 1003, 1002 and 1003; other codes do nothing. onActivityResult reacts to the
 * cashier code 4321 and to code 16.
 */
package com.taobao.tao.purchase.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;

/**
 * 页面跳转的实现
 */
@Implementation(singleton = true)
public class NavigateProvider implements NavigateProtocol {
    public static final String ACTION_CART_REFRESH_DATA = "cartRefreshData";
    @Override
    public void openUrl(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    @Override
    public void openUrlForResult(Context context, String url, int requestCode, Bundle extras) {
        // Extras are optional; without them, only the request code is attached.
        if (extras == null) {
            Nav.from(context).forResult(requestCode).toUri(url);
        } else {
            Nav.from(context).withExtras(extras).forResult(requestCode).toUri(url);
        }
    }

    @Override
    public void openAddressEditor(Context context, Bundle extras, int requestCode) {
        String url;
        switch (requestCode) {
            // 无收货地址,传extra集合,传requestCode
            case 52:
                url = "http://my.m.taobao.com/deliver/select_address_list.htm";
                // Code 52 passes the caller's extras unchanged.
                Nav.from(context).withExtras(extras).forResult(requestCode).toUri(url);
                break;
            // 添加收货地址，传extra集合,传requestCode
            case 69:
                url = "http://my.m.taobao.com/deliver/add_address.htm";
                // Code 69 ignores the caller's extras and sends only setAsDefault=true.
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("setAsDefault", true);
                Nav.from(context).forResult(requestCode).withExtras(bundle2).toUri(url);
                break;
            case 53:
            case 54:
                // A non-null caller bundle is modified in place by the putBoolean below.
                if (extras == null) {
                    extras = new Bundle();
                }
                url = "http://m.taobao.com/awp/mtb/location_component_addressbook.htm";
                extras.putBoolean("bookReturnFields", true);
                // The code given to Nav differs from requestCode (53 to 1001, 54 to 1003), so
                // results must be matched on these values.
                if (requestCode == 53) {
                    Nav.from(context).withExtras(extras)
                            .forResult(1001).toUri(url);
                } else {
                    Nav.from(context).withExtras(extras)
                            .forResult(1003)
                            .toUri(url);
                }
                break;
            // 添加收货地址
            case 70:
            case 71:
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putBoolean("addressReturnFields", true);
                extras.putBoolean("addressAutoFill", true);
                String add_address_url = "http://m.taobao.com/awp/mtb/location_component_addaddress.htm";
                // 70 relaunches as 1002 and 71 as 1003, so 54 and 71 both report back as 1003.
                if (requestCode == 70) {
                    Nav.from(context).forResult(1002)
                            .withExtras(extras).toUri(add_address_url);
                } else {
                    Nav.from(context).withExtras(extras)
                            .forResult(1003)
                            .toUri(add_address_url);
                }
                break;
        }
    }

    @Override
    public void openAddressEditor(Context context,Component component, int requestCode) {
        String url;
        // 有收货地址,传extra集合,传requestCode
        url = "http://my.m.taobao.com/deliver/edit_address.htm";
        Bundle bundle1 = new Bundle();
        // The component must be a TownRemindComponent, or the cast throws; its source address is
        // sent as a JSON string.
        bundle1.putString("sourceAddress",
                ((TownRemindComponent)component).getSourceAddress().toJSONString());
        Nav.from(context).forResult(requestCode).withExtras(bundle1).toUri(url);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only a successful return from the cashier launched by AlipayProvider sends the local
        // "cartRefreshData" broadcast and closes the page; any other result leaves it open.
        if (requestCode == 4321 &&
                resultCode == Activity.RESULT_OK) {
            Intent cartAction = new Intent();
            cartAction.setAction(ACTION_CART_REFRESH_DATA);
            cartAction.addCategory("android.intent.category.DEFAULT");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(cartAction);
            activity.finish();
        } else if (requestCode == 16
                && resultCode == Activity.RESULT_OK) {
            // Assumes the activity is a PurchaseCoreActivity; the town flag is cleared only when a
            // TOWN_REMIND component exists.
            PurchaseCoreActivity mainActivity = (PurchaseCoreActivity) activity;
            TownRemindComponent component = (TownRemindComponent)mainActivity.buyEngine.getComponentByTag(
                    ComponentTag.TOWN_REMIND, null);
            if (component != null) {
                component.setNeedSaveTown(false);
            }
        }
    }
}
