/*
 * Event handler for a card's goods area that checks a LiveInfoBlock model for a non-empty item
 * list.
 */
package com.taobao.taolivehome.dinamic;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.taolivehome.dinamic.livedos.LiveInfoBlock;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBLiveCardOnGoodClickHandler extends AbsDinamicEventHandler implements IMTOPDataObject {

    @Override
    public void handleEvent(View view, Object model) {
        if (model instanceof LiveInfoBlock){
            LiveInfoBlock block = (LiveInfoBlock) model;
            // A missing or empty list ends handling at once.
            if (block.liveItemList == null || block.liveItemList.size() <= 0) {
                return;
            }
        }
    }

}
