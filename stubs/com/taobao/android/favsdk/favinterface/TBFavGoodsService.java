/*
 * Stand-in for the favourites SDK's goods service (no favourites server): the items added in this
 * process are the favourites; an add or a check answers on the main thread.
 */
package com.taobao.android.favsdk.favinterface;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TBFavGoodsService implements ITBFavGoodsService {
    public static final int REQUEST_ADD = 1;
    private static final Set<String> FAVORITES = Collections.synchronizedSet(new HashSet<String>());
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mBizCode;

    @Override
    public void setBizCode(String bizCode) {
        mBizCode = bizCode;
    }

    @Override
    public void addFavoriteItem(final String itemId, final ITBFavCallback callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (itemId == null || itemId.length() == 0) {
                    callback.onFavError(REQUEST_ADD, "ITEM_ID_EMPTY", "no item", mBizCode);
                } else {
                    FAVORITES.add(itemId);
                    callback.onFavSuccess(REQUEST_ADD, mBizCode);
                }
            }
        });
    }

    @Override
    public void isFavoriteItem(final String itemId, final ITBCheckCallback callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onFavSuccess(FAVORITES.contains(itemId));
            }
        });
    }
}
