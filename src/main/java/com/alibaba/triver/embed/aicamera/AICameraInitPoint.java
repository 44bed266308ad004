/*
 * Each time an app starts, registers EmbedAICameraView under the embed tag "ai-camera" with
 * WVEmbedViewProvider, passing the class by canonical name. The init and finalize hooks do
 * nothing.
 */
package com.alibaba.triver.embed.aicamera;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

import tb.ComponentRegistry;

public class AICameraInitPoint implements AppStartPoint, Serializable {
    static {
        ComponentRegistry.register(2131304701);
        ComponentRegistry.register(-1968005700);
        ComponentRegistry.register(1028243835);
    }

    public AICameraInitPoint() {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {
        // Runs on every app start, so the tag is registered again each time.
        WVEmbedViewProvider.registerEmebedView("ai-camera", EmbedAICameraView.class.getCanonicalName());
    }
}
