/*
 * Applies the result returned by the address screen to the buy engine's address component, and
 * opens the address editor through the navigation protocol. The Intent extras decide the outcome:
 * nothing changes unless "addressHasChanged" is true and the engine holds an address component,
 * and "selectedAddressType" then picks which component setters run. Both editor methods build the
 * same Bundle with request code 69; the LBS variant only adds the "isLBS" flag.
 */
package com.taobao.tao.purchase.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class AddressUtils {
    /**
     * The Intent must be non-null because its extras are read without a check.
     */
    public static void dealWithAddress(Intent data, BuyEngine mEngine) {
        boolean modified = data.getBooleanExtra("addressHasChanged", false);
        if (!modified)
            return;
        AddressComponent addressComponent = (AddressComponent) mEngine.getComponentByTag(ComponentTag.ADDRESS, null);
        if (addressComponent == null)
            return;
        // A missing extra reads as 0, so it is handled like case 0; any value other than 0, 1 or 2
        // matches no case and changes nothing.
        int addressType = data.getIntExtra("selectedAddressType", 0);
        String deliverId = data.getStringExtra("deliveryId");
        switch (addressType) {
            case 0:
                // Case 0 sets the id even when it is null or empty.
                addressComponent.setSelectedId(deliverId);
                break;
            case 1:
                // A null or empty id leaves the component untouched, so the station and MDZT flags
                // only change together with a usable id.
                if (!TextUtils.isEmpty(deliverId)) {
                    addressComponent.setUseStation(true);
                    addressComponent.setUseMDZT(false);
                    addressComponent.setSelectedId(deliverId);
                }
                break;
            case 2:
                // Case 2 sets only the site info and leaves the selected id and flags as they
                // were.
                String siteInfo = data.getStringExtra("siteInfo");
                addressComponent.setSiteInfo(siteInfo);
                break;

        }
    }

    /**
     * Like dealWithNoAddress, but the editor starts from the user's location.
     */
    public static void dealWithNoAddressLBS(Context context, NavigateProtocol navigater) {
        // With a null navigater nothing opens and the call returns quietly.
        if (navigater != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("one_address", true);
            bundle.putBoolean("isLBS", true);
            navigater.openAddressEditor(context, bundle, 69);
        }
    }

    public static void dealWithNoAddress(Context context, NavigateProtocol navigater) {
        if (navigater != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("one_address", true);
            navigater.openAddressEditor(context, bundle, 69);
        }
    }
}
