/*
 * Handles a tap on a card's tag: it takes the first tag of a LiveInfoBlock, opens that tag's URL
 * through Nav, then tracks the click when a tracking name exists.
 */
package com.taobao.taolivehome.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.nav.Nav;
import com.taobao.taolivehome.dinamic.livedos.LiveInfoBlock;
import com.taobao.taolivehome.dinamic.livedos.TagDo;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.TrackUtils;

public class TBLiveCardTagOnClickHandler extends AbsDinamicEventHandler implements IMTOPDataObject {

    @Override
    public void handleEvent(View view, Object model) {
        if (model instanceof LiveInfoBlock){
            LiveInfoBlock block = (LiveInfoBlock) model;
            // Only the first tag is used; a null or empty tag list makes tagDo null, and the tap
            // is ignored.
            TagDo tagDo = (block.tagList == null || block.tagList.isEmpty()) ? null : block.tagList.get(0);
            if (tagDo != null) {
                String intentString = tagDo.url;
                // Without a URL, nothing is opened and no tracking is sent.
                if (TextUtils.isEmpty(intentString)) {
                    return;
                }
                Context context = view.getContext();
                if (null == context) {
                    return;
                }
                Nav nav = Nav.from(context);
                nav.toUri(intentString);
                if (block.liveClickMaidian != null && !TextUtils.isEmpty(block.liveClickMaidian.name)) {
                    TrackUtils.trackClick(block.liveClickMaidian.name, block.liveClickMaidian.params);
                }
            }
        }
    }

}
