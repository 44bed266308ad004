/*
 * Registers the "map" embed view type against EmbedMapView each time an app starts, so map
 * components in that app render through EmbedMapView; the init and finalize hooks do nothing.
 */
package com.alibaba.triver.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.commonability.map.app.EmbedMapView;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

import tb.ComponentRegistry;

public class MapInitPoint implements AppStartPoint, Serializable {
    static {
        ComponentRegistry.register(-1590865107);
        ComponentRegistry.register(-1968005700);
        ComponentRegistry.register(1028243835);
    }

    @Override
    public void onAppStart(App app) {
        // The class is registered on every app start, not just once, so repeated starts register
        // the same mapping again.
        WVEmbedViewProvider.registerEmbedViewClass("map", EmbedMapView.class);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
