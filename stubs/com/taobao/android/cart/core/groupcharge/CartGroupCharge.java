// Stand-in for the cart SDK's group-charge panel (com.taobao.android.cart.core): lists the groups
// that the checked goods are charged in separately.
package com.taobao.android.cart.core.groupcharge;

import android.app.Activity;
import android.app.AlertDialog;

import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;

import java.util.List;

public class CartGroupCharge {

    private Activity mActivity;

    public CartGroupCharge(Activity activity) {
        mActivity = activity;
    }

    public void showGroupCharge(GroupChargeTotalData groupChargeTotalData) {
        List<GroupChargeData> datas = groupChargeTotalData.getGroupChargeDatas();
        String[] titles = new String[datas.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = datas.get(i).getTitle();
        }
        new AlertDialog.Builder(mActivity).setItems(titles, null).show();
    }
}
