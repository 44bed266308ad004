package com.taobao.search.mmd.util;

import android.widget.Toast;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.detail.model.MtopTradeAddBagRequest;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.tao.Globals;

/**
 * Puts one piece of an mmd list's item into the cart (the gateway's addBag) and tells the user.
 */
public class SearchAddCartUtil {
    private static final SearchAddCartUtil INSTANCE = new SearchAddCartUtil();

    public static SearchAddCartUtil getInstance() {
        return INSTANCE;
    }

    public void addCart(String itemId, SearchDatasource datasource, boolean isInShop, AuctionBaseBean bean) {
        MtopTradeAddBagRequest request = new MtopTradeAddBagRequest();
        request.setItemNumId(Long.parseLong(itemId));
        request.setSkuId(bean.skuId);
        request.setQuantity(1);
        TNetBuilder.instance().async(RequestUtil.toMtopReuqest(request, String.class), new SuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(Globals.getApplication(), R.string.detail_cart_success, Toast.LENGTH_SHORT).show();
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                Toast.makeText(Globals.getApplication(), R.string.detail_cart_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
