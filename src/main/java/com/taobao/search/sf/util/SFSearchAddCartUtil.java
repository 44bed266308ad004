package com.taobao.search.sf.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.detail.model.MtopTradeAddBagRequest;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

/**
 * Puts one piece of a result list's item into the cart (the gateway's addBag) and tells the user.
 */
public class SFSearchAddCartUtil {
    private static final SFSearchAddCartUtil INSTANCE = new SFSearchAddCartUtil();

    public static SFSearchAddCartUtil getInstance() {
        return INSTANCE;
    }

    public void addCart(String itemId, CommonBaseDatasource datasource, boolean isMainSearch, AuctionBaseBean bean,
                        Activity activity) {
        addBag(itemId, bean, activity);
    }

    /** One piece of the item (with the bean's sku) into the cart; the context tells the user how it went. */
    public static void addBag(String itemId, AuctionBaseBean bean, final Context context) {
        MtopTradeAddBagRequest request = new MtopTradeAddBagRequest();
        request.setItemNumId(Long.parseLong(itemId));
        request.setSkuId(bean.skuId);
        request.setQuantity(1);
        TNetBuilder.instance().async(RequestUtil.toMtopReuqest(request, String.class), new SuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(context, R.string.detail_cart_success, Toast.LENGTH_SHORT).show();
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                Toast.makeText(context, R.string.detail_cart_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
