/*
 * Builds and sends the cart-cleanup network requests: querying items, deleting items, and moving
 * items to favorites. Each public method fills a request object with the source given to the
 * constructor. Delete and move also get a JSON p string built from the chosen items. All three
 * then go through getRemoteBusinessForPost, which wraps the request with this instance's ttid and
 * biz id, registers the caller's listener and switches to POST before startRequest sends it.
 * Nothing is returned, so results reach the caller only through that listener.
 */
package com.taobao.android.trade.cart.clean.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.cart.clean.business.request.CartCleanDeleteItemsRequest;
import com.taobao.android.trade.cart.clean.business.request.CartCleanMoveToFavorRequest;
import com.taobao.android.trade.cart.clean.business.request.CartCleanQueryItemsRequest;
import com.taobao.android.trade.cart.clean.business.response.CartCleanDeleteItemsResponse;
import com.taobao.android.trade.cart.clean.business.response.CartCleanQueryItemsResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * 购物车有效清理
 *
 */
public class CartCleanBusiness {
    public static final String TAG = "CartCleanBusiness";

    /**
     * Biz id set on every request built by getRemoteBusiness.
     */
    private int bizCode = 97;
    /**
     * Read once per instance and reused for every request it sends.
     */
    private String ttid = TaoHelper.getTTID();

    /**
     * Query types read by queryItemsForClean; any value other than 2 or 3 is handled like a first
     * query.
     */
    public static final int QUERY_TYPE_FIRST = 1; //首次查询
    public static final int QUERY_TYPE_PAGINATION = 2; //分页查询
    public static final int QUERY_TYPE_AFTER_DELETE = 3; //删除商品后的再次查询

    /**
     * Copied into the source field of every request this instance builds.
     */
    private String cleanFrom;

    public CartCleanBusiness(String cleanFrom) {
        this.cleanFrom= cleanFrom;
    }

    public void queryItemsForClean(int queryType, String p, String exParams, IRemoteBaseListener listener) {
        CartLogProfiler.e(TAG, "queryItemsForClean");
        CartCleanQueryItemsRequest request = new CartCleanQueryItemsRequest();
        request.source = cleanFrom;

        // A pagination query sends both p and exParams, an after-delete query sends only exParams,
        // and a first query sends neither, leaving both fields null.
        if (QUERY_TYPE_PAGINATION == queryType) {
            request.p = p;
            request.exParams = exParams;
        } else if(QUERY_TYPE_AFTER_DELETE == queryType) {
            request.exParams = exParams;
        }

        getRemoteBusinessForPost(request, listener).startRequest(CartCleanQueryItemsResponse.class);
    }

    /**
     * The payload is {"operate":{"deleteForCleanupCard":[cartId, ...]}}. An empty list still sends
     * a request with an empty array, while a null list throws NullPointerException in the loop.
     */
    public void deleteItemsForClean(List<ItemComponent> toDeleteItems, IRemoteBaseListener listener) {
        JSONObject params = new JSONObject();
        JSONObject operate = new JSONObject();
        JSONArray itemIdArr = new JSONArray();

        for (ItemComponent itemComponent : toDeleteItems) {
            itemIdArr.add(itemComponent.getCartId());
        }

        operate.put("deleteForCleanupCard", itemIdArr);
        params.put("operate", operate);

        CartCleanDeleteItemsRequest request = new CartCleanDeleteItemsRequest();
        request.source = cleanFrom;
        request.p =  JSONObject.toJSONString(params);
        CartLogProfiler.e(TAG, "deleteItemsForClean");

        getRemoteBusinessForPost(request, listener).startRequest(CartCleanDeleteItemsResponse.class);
    }

    /**
     * Same payload shape as deleteItemsForClean, but under the key addFavorForCleanupCard.
     */
    public void moveToFavorForClean(List<ItemComponent> toFavorItems, IRemoteBaseListener listener) {
        JSONObject params = new JSONObject();
        JSONObject operate = new JSONObject();
        JSONArray itemIdArr = new JSONArray();

        for (ItemComponent itemComponent : toFavorItems) {
            // Each entry joins cart id and item id with an underscore: cart id 123 and item id 456
            // give "123_456", and a null id is written as "null".
            String id = String.format("%s_%s", itemComponent.getCartId(), itemComponent.getItemId());
            itemIdArr.add(id);
        }

        operate.put("addFavorForCleanupCard", itemIdArr);
        params.put("operate", operate);

        CartLogProfiler.e(TAG, "moveToFavorForClean");
        CartCleanMoveToFavorRequest request = new CartCleanMoveToFavorRequest();
        request.source= cleanFrom;
        request.p = JSONObject.toJSONString(params);
        getRemoteBusinessForPost(request, listener).startRequest(CartCleanDeleteItemsResponse.class);
    }


    /**
     * The listener is cast to MtopListener, so an argument that is not one throws
     * ClassCastException here.
     */
    private RemoteBusiness getRemoteBusiness(IMTOPDataObject requestObject, IRemoteBaseListener listener) {
        return RemoteBusiness.build(requestObject, ttid).setBizId(bizCode).registeListener((MtopListener)listener);
    }

    /**
     * The cast turns the result of reqMethod back into RemoteBusiness so that callers can chain
     * startRequest.
     */
    private RemoteBusiness getRemoteBusinessForPost(IMTOPDataObject requestObject, IRemoteBaseListener listener) {
        return (RemoteBusiness) getRemoteBusiness(requestObject, listener).reqMethod(MethodEnum.POST);
    }
}
