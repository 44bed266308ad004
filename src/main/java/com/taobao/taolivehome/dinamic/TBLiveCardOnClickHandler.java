/*
 * Handles a tap on a live card. For a LiveInfoBlock model it reads the detail URL, appends an ad
 * click id when the block is an ad, and navigates there. When the block lists goods, the first
 * good is packed into a GoodItem and sent along with the cover image; otherwise a plain Nav jump
 * is used. A click tracking event follows when the block carries a tracking name.
 */
package com.taobao.taolivehome.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.uikit.mtop.GoodItem;
import com.taobao.taolive.uikit.utils.ActionUtils;
import com.taobao.taolivehome.dinamic.livedos.GoodDo;
import com.taobao.taolivehome.dinamic.livedos.LiveInfoBlock;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.TrackUtils;

public class TBLiveCardOnClickHandler extends AbsDinamicEventHandler implements IMTOPDataObject {
    @Override
    public void handleEvent(View view, Object model) {
        if (model instanceof LiveInfoBlock){
            LiveInfoBlock block = (LiveInfoBlock) model;
            if (block.liveDo != null){
                // With no detail URL there is nothing to open, so neither navigation nor tracking
                // happens.
                if (TextUtils.isEmpty(block.liveDo.nativeFeedDetailUrl)) {
                    return;
                }
                Context context = view.getContext();
                if (null == context) {
                    return;
                }
                String intentString = block.liveDo.nativeFeedDetailUrl;
                String adParams = getAdParams(block);
                if (!TextUtils.isEmpty(adParams)) {
                    // Joined with '&', so the detail URL is expected to already have a query
                    // string; for example "x?id=1" with click id "abc" becomes
                    // "x?id=1&clickid=abc".
                    intentString = intentString + "&clickid=" + adParams;
                }
                if (block.liveItemList != null && block.liveItemList.size() > 0) {
                    // Only the first good is used, even when several are listed.
                    GoodDo gd = block.liveItemList.get(0);
                    GoodItem goodItem = new GoodItem();
                    if (!TextUtils.isEmpty(gd.price)) {
                        // Price is parsed from text; a value such as "12.5元" throws, and price
                        // keeps its default.
                        try {
                            goodItem.price = Float.parseFloat(gd.price);
                        } catch (NumberFormatException e) {
                            // keep the default price when it cannot be read
                        }
                    }
                    goodItem.itemTitle = gd.title;
                    goodItem.itemUrl = gd.itemUrl;
                    goodItem.itemId = gd.id;
                    goodItem.itemImg = gd.itemPic;
                    ActionUtils.navWithExtras(context, intentString, null, block.liveDo.coverImg, null, false, goodItem);
                } else {
                    Nav nav = Nav.from(context);
                    nav.toUri(intentString);
                }
                // Runs after navigation, and only when a tracking name is present; it is skipped
                // whenever handling returned early.
                if (block.liveClickMaidian != null && !TextUtils.isEmpty(block.liveClickMaidian.name)) {
                    TrackUtils.trackClick(block.liveClickMaidian.name, block.liveClickMaidian.params);
                }
            }
        }
    }

    /**
     * Returns a click id only when liveDo.isAd is exactly "1" and the click params hold a
     * non-empty clickUrl. Every other case yields null, so no clickid is appended.
     */
    private String getAdParams(LiveInfoBlock infoBlock) {
        if (infoBlock == null || infoBlock.liveDo == null) {
            return null;
        }
        if (!"1".equals(infoBlock.liveDo.isAd)) {
            return null;
        }
        if(infoBlock.liveClickMaidian == null)
        {
            return null;
        }
        if(!TextUtils.isEmpty(infoBlock.liveClickMaidian.clickUrl))
        {
            // The advertising SDK derives the click id from the tracked click URL.
            return AlimamaAdvertising.instance().handleAdUrlForClickid(infoBlock.liveClickMaidian.clickUrl);
        }
        return null;
    }
}
