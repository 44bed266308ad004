/*
 * Picks a render implementation from the URL in the create params. The default render URL gets a
 * DefaultRender bound to a main-looper Handler, and the authorization settings URL gets an
 * AuthorizeSettingRenderNew. Null params or any other URL yield null.
 */
package com.alibaba.triver.miniapp.extension;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.triver.kernel.CreateRenderPoint;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.triver_render.render.DefaultRender;

import tb.ComponentRegistry;

public class DefaultCreateRenderExtension implements CreateRenderPoint {
    static {
        ComponentRegistry.register(921795703);
        ComponentRegistry.register(-567207838);
    }

    @Override
    public Render intercept(RVEngine engine, Activity activity, Node node, CreateParams params) {
        if (params != null) {
            String url = params.createUrl;
            if (AppCheckUtils.isDefaultRenderUrl(url)) {
                // Precondition: for this URL the node must be a Page, otherwise the cast throws
                // ClassCastException.
                return new DefaultRender(engine, activity, (Page) node, params, null, new Handler(Looper.getMainLooper()));

            } else if (AppCheckUtils.isAuthSettingUrl(url)) {
                // Here the node only needs to be a DataNode; the default render check runs first,
                // so a URL matching both checks gets a DefaultRender.
                return new AuthorizeSettingRenderNew(engine, activity, (DataNode) node, params);
            }
        }
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
