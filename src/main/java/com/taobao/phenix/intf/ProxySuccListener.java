/*
 * Wraps a caller's success listener. Before forwarding an event, a usable drawable that did not
 * come from the memory cache is saved there through the creator, and then the creator's
 * transformation, if any, replaces the event's drawable. The wrapped listener's return value is
 * returned unchanged.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.toolbox.Logger;

class ProxySuccListener implements IPhenixListener<SuccPhenixEvent>{
    private IPhenixListener<SuccPhenixEvent>    proxy;
    private PhenixCreator                       creator;
    ProxySuccListener(IPhenixListener<SuccPhenixEvent> lis,PhenixCreator c) {
        this.proxy = lis;
        this.creator = c;
    }
    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        // Events served from the memory cache are not saved again.
        if (!event.isFromMCache()  ) {
            BitmapDrawable d = event.getDrawable();
            if ( d != null&&d.getBitmap()!=null) {
                // An intermediate image is cached under its own key only when the event marks it
                // cacheable; a final or single-stage image is cached under the request URL.
                if(event.isIntermediate()&&event.isMemCacheIntermediate()){
                    // 中间状态，且可以存到缓存 
                    creator.SaveMCache(event.getMemCacheKey4Intermediate(),d); 
                    Logger.d("PHENIX.ALL", "[Load] put intermediate bitmap into memory cache success:%s", event.getMemCacheKey4Intermediate());
                } else if (!event.isIntermediate()) {
                    // 最终状态或者是单状态 
                    creator.SaveMCache(creator.getUrlImageInfo().getUrl(), d);
                }
            } 
        } 
        // The transformation runs after caching, so the cache keeps the untransformed drawable; if
        // it throws, the event keeps its original drawable.
        if (creator.transformation != null) {
            try {
                event.setDrawable(creator.transformation.transform(event.getDrawable()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.proxy.onHappen(event);
    }
}
