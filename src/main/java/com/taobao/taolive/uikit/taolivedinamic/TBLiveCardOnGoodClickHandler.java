/*
 * Dinamic click handler for a product shown in a live card. It takes the LiveItem passed as event
 * data, looks up that live's VideoInfo in LiveDataManager by liveId, and opens the video's
 * nativeFeedDetailUrl with the product's URL, price, title and picture attached as extras. Card
 * event 64 goes to LiveCardManager's listeners only after that navigation has been started.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.uikit.livecard.LiveCardManager;
import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.taolive.uikit.mtop.VideoInfo;
import com.taobao.taolive.uikit.utils.LiveDataManager;

import java.util.HashMap;

/**
 * 事件处理类
 */
public class TBLiveCardOnGoodClickHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, Object o) {
        if (!(o instanceof LiveItem) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            LiveItem liveItem = (LiveItem) o;
            LiveDataManager liveDataManager = LiveDataManager.getInstance();
            if (liveDataManager == null) {
                return;
            }
            // With no cached VideoInfo for this liveId, or no detail URL on it, the click does
            // nothing, and no card event is sent either.
            VideoInfo model = liveDataManager.getLiveData(liveItem.liveId);
            if (model != null && !TextUtils.isEmpty(model.nativeFeedDetailUrl)) {
                Bundle bundle = new Bundle();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("itemUrl", liveItem.itemUrl);
                // The float price travels as text, e.g. 19.9f becomes "19.9".
                hashMap.put("itemPrice", Float.toString(liveItem.itemPrice));
                hashMap.put("itemTitle", liveItem.itemName);
                hashMap.put("itemImg", liveItem.itemPic);
                // HashMap is Serializable, so the whole map rides in the bundle as one extra under
                // this key.
                bundle.putSerializable("goodInfoWeitao", hashMap);
                Nav.from(context).withExtras(bundle).toUri(model.nativeFeedDetailUrl);
                LiveCardManager liveEventCenter = LiveCardManager.getInstance();
                if (null != liveEventCenter) {
                    liveEventCenter.informListenersOnCardEvent(64, view);
                }
            }
        }
    }
}
