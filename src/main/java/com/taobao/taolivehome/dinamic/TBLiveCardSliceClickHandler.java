/*
 * Handles a tap on a card's video slice. For a LiveInfoBlock with sub-videos it opens the first
 * slice's play URL through Nav, then reports a click with the block's tracking params.
 */
package com.taobao.taolivehome.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.nav.Nav;
import com.taobao.taolivehome.dinamic.livedos.LiveInfoBlock;
import com.taobao.taolivehome.dinamic.livedos.SliceDo;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.TrackUtils;

public class TBLiveCardSliceClickHandler extends AbsDinamicEventHandler implements IMTOPDataObject {

    @Override
    public void handleEvent(View view, Object model) {
        if (model instanceof LiveInfoBlock){
            LiveInfoBlock block = (LiveInfoBlock) model;
            if (block.subVideoList != null && block.subVideoList.size() > 0) {
                SliceDo sliceDo = block.subVideoList.get(0);
                Context context = view.getContext();
                // A null context ends handling before any navigation or tracking.
                if (null == context) {
                    return;
                }
                if (sliceDo != null) {
                    if (!TextUtils.isEmpty(sliceDo.itemVideoPlayUrl)) {
                        Nav nav = Nav.from(context);
                        nav.toUri(sliceDo.itemVideoPlayUrl);
                    }
                }
                // Tracking fires whenever click params exist, even if the slice or its URL was
                // missing and nothing was opened. Unlike the other card handlers, it does not
                // require a non-empty name.
                ClickParams mClickParams = block.liveClickMaidian;
                if (mClickParams != null) {
                    TrackUtils.trackClick(mClickParams.name, mClickParams.params);
                }
            }
        }
    }

}
