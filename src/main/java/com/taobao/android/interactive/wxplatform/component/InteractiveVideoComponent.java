/*
 * A Weex component whose native host is a plain black FrameLayout. The constructor only passes
 * Weex's instance, parent and component data on to WXComponent.
 */
package com.taobao.android.interactive.wxplatform.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex page's interactive video element ("interactiveVideo"): the dark place on the page where
 * the video plays.
 */
public class InteractiveVideoComponent extends WXComponent<FrameLayout> {

    public InteractiveVideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // Weex calls this to build the native view. The frame holds no children when returned, so
        // it shows as a black box.
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        return frame;
    }
}
