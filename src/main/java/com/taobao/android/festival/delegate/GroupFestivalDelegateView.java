/*
 * Refreshes a group of CommonFestivalDelegateView items together. The image URLs of items with
 * image backgrounds are first preloaded through Phenix, and all items are refreshed only when
 * every preload succeeds, so the group changes at once. If no item has an image URL, all items are
 * refreshed immediately.
 */
package com.taobao.android.festival.delegate;

import android.text.TextUtils;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupFestivalDelegateView implements IFestivalDelegateView {
    List<CommonFestivalDelegateView> groupDelegateViews = new ArrayList<>();

    @Override
    public void refreshView() {
        if(!checkValid()){
            return;
        }
        // The list is reused across calls and is cleared so that URLs from an earlier refresh are
        // not preloaded again.
        preloadImages.clear();
        for(CommonFestivalDelegateView commonItem:groupDelegateViews){
            if(commonItem.type == CommonFestivalDelegateView.TYPE_BG_IMG){
                //背景为图片,则获取图片预加载url
                String bindImageUrl = FestivalMgr.getInstance().getText(commonItem.moduleName, commonItem.key);
                if(!TextUtils.isEmpty(bindImageUrl)){
                    preloadImages.add(bindImageUrl);
                }
            }
        }
        if(preloadImages.isEmpty()){
            for(CommonFestivalDelegateView commonItem:groupDelegateViews){
                commonItem.refreshView();
            }
        }else {
            Phenix.instance().preload(FestivalMgr.getInstance().getPreloadModuleName(), preloadImages)
                    .completeListener(new IPhenixListener<PrefetchEvent>() {
                        @Override
                        public boolean onHappen(PrefetchEvent prefetchEvent) {
                            // If any image fails, no item in the group is refreshed, including the
                            // color and text items.
                            if (prefetchEvent.allSucceeded) {
                                for (CommonFestivalDelegateView commonItem : groupDelegateViews) {
                                    commonItem.refreshView();
                                }
                            }
                            return false;
                        }
                    }).fetch();
        }
    }
    List<String> preloadImages = new ArrayList<>();

    public boolean checkValid() {
        return groupDelegateViews != null && !groupDelegateViews.isEmpty();
    }
}
