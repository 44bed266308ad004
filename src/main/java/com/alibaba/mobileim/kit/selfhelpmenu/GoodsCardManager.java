/*
 * Adds or removes a goods item in the favourites through the mtop favourite requests, keyed by the
 * item id and FAV_TYPE_ITEM. Both calls go through TNetBuilder's async send. On success the item's
 * collected flag is set to the requested state, then the callback runs with success true. On error
 * the flag stays unchanged and the callback reports false. index is passed through untouched so
 * the caller can find the card entry.
 */
package com.alibaba.mobileim.kit.selfhelpmenu;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.alibaba.mobileim.lib.model.selfhelpmenu.GoodsItemBean;
import com.taobao.htao.android.bundle.detail.model.ComTaobaoMclFavAddCollectRequest;
import com.taobao.htao.android.bundle.detail.model.ComTaobaoMclFavDelcollectRequest;

/**
 * 商品卡片里的收藏：用商品详情页同样的收藏接口收藏/取消收藏商品，完成后更新商品的收藏状态并回调
 */
public class GoodsCardManager {

    /** 收藏夹里商品的类型 */
    private static final long FAV_TYPE_ITEM = 1L;

    /**
     * May be null, in which case a successful result only updates the item's flag.
     */
    private final GoodsCollectStateChangeCallback mCallback;

    public GoodsCardManager(GoodsCollectStateChangeCallback callback) {
        mCallback = callback;
    }

    public void addCollected(GoodsItemBean item, int index) {
        ComTaobaoMclFavAddCollectRequest request = new ComTaobaoMclFavAddCollectRequest();
        request.setItemId(item.getGoodsItemId());
        request.setFavType(FAV_TYPE_ITEM);
        // The response body is typed as String and its content is not read.
        send(RequestUtil.toMtopReuqest(request, String.class), item, index, true);
    }

    public void delCollected(GoodsItemBean item, int index) {
        ComTaobaoMclFavDelcollectRequest request = new ComTaobaoMclFavDelcollectRequest();
        request.setItemId(item.getGoodsItemId());
        request.setFavType(FAV_TYPE_ITEM);
        send(RequestUtil.toMtopReuqest(request, String.class), item, index, false);
    }

    /**
     * isAdd decides both the new collected state and what is reported to the callback.
     */
    private void send(Request<String> request, final GoodsItemBean item, final int index, final boolean isAdd) {
        TNetBuilder.instance().async(request, new SuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The flag is set before the callback, so the callback can read the item's new
                // state.
                item.setCollected(isAdd);
                if (mCallback != null) {
                    mCallback.onCollectStateChange(index, isAdd, true);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                if (mCallback != null) {
                    // On failure the item's collected flag keeps its previous value.
                    mCallback.onCollectStateChange(index, isAdd, false);
                }
            }
        });
    }
}
