/*
 * Provides an embedded native view for the mini-app container, registered under the type
 * "acetiny-view". getView creates a single AceTinyViewGroup sized to the first width and height it
 * is given, and records the id, type and params. The first onReceivedRender picks a delegate,
 * PanoEmbedViewDelegate when the render data's "rhi" is "pano" and DefaultEmbedViewDelegate
 * otherwise. It wires that delegate to this view and the app, and adds the delegate's view to the
 * group. After that, bridge messages, webview resume and pause, attach and detach, visibility
 * changes and destroy are forwarded to the delegate, while sendAceTinyEvent carries events back to
 * the page.
 */
package com.alibaba.acetiny.miniapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import tb.ModuleInitializer;

@Keep
public class AceTinyView extends BaseEmbedView implements AceTinyEventSender
{
    static
    {
        ModuleInitializer.register(-22694058);
        ModuleInitializer.register(-1355994256);
    }

    /**
     * AceTinyExtension compares this value with getType() to find views of this kind when a page
     * exits.
     */
    static String Type = "acetiny-view";
    @Override
    public String getType() {
        return Type;
    }

    /**
     * Chosen on the first render and not replaced afterwards; it stays null until then, which is
     * why every forwarding method checks it first.
     */
    EmbedViewDelegate  _internalEmbadView     =  null;
    /**
     * Created by the first getView call and reused later; onReceivedRender reads its size and adds
     * children to it, so getView must run before the first render.
     */
    AceTinyViewGroup   _internalViewGroup     =  null;

    String TAG = "acetiny";

    @Override
    public void onCreate(Map<String, String> params)
    {
        super.onCreate(params);
        Log.e(TAG,"onCreate");

    }

    /**
     * getView saves these so that the delegate created later in onReceivedRender receives the same
     * id, type and params.
     */
    String viewId;
    String viewtype;
    Map<String, String> viewparams;
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        this.viewId = viewId;
        this.viewtype = type;
        this.viewparams = params;
        // Later getView calls return the existing group unchanged, so only the first width and
        // height are applied.
        if (_internalViewGroup == null)
        {
            _internalViewGroup = new AceTinyViewGroup(mOuterApp.getAppContext().getContext());
            _internalViewGroup.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        }
        return _internalViewGroup;
    }

    @Override
    public void onReceivedMessage(String event, JSONObject params, BridgeCallback callback) {
        // Messages that arrive before the first render find no delegate and are dropped.
        if (_internalEmbadView != null)
        {
            _internalEmbadView.receiveMessage(event, params, callback);
        }
    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        if (_internalEmbadView == null)
        {
            // The value must equal "pano" exactly, so for example "Pano" or a missing key falls
            // through to the default delegate.
            if (data.containsKey("rhi") && data.getString("rhi").contentEquals("pano") )
            {
                _internalEmbadView = new PanoEmbedViewDelegate();
            }

            if (_internalEmbadView == null)
            {
                _internalEmbadView = new DefaultEmbedViewDelegate();
            }

            _internalEmbadView.view = this;
            _internalEmbadView.app = mOuterApp;
            _internalEmbadView.context = mOuterApp.getAppContext().getContext();
            // The group's current width and height size the delegate's view, and the group's
            // onLayout later stretches that child to the group's full bounds.
            View newv = _internalEmbadView.createView(_internalViewGroup.getWidth(), _internalViewGroup.getHeight(), viewId, viewtype, viewparams);
            _internalViewGroup.addView(newv);
            _internalViewGroup.requestLayout();
        }
        // Success is reported for every render, including repeat renders that keep the existing
        // delegate.
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);

    }

    /**
     * Shared by the webview resume, attach and visible callbacks; it does nothing before the first
     * render has created a delegate.
     */
    public void resume()
    {
        if ( _internalEmbadView != null)
        {
            _internalEmbadView.resume();
        }
    }

    /**
     * Shared by the webview pause, detach and not-visible callbacks; like resume, it does nothing
     * until a delegate exists.
     */
    public void pause()
    {
        if (_internalEmbadView != null)
        {
            _internalEmbadView.pause();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void onWebViewResume() {
        resume();
    }

    @Override
    public void onWebViewPause() {
        pause();
    }

    @Override
    public void onAttachedToWebView() {
        resume();
    }

    @Override
    public void onDetachedToWebView() {
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view that was never rendered has no delegate, so only the base teardown runs.
        if (_internalEmbadView != null)
        {
            _internalEmbadView.destroy();
        }
    }

    @Override
    public void onParamChanged(String[] oldParams, String[] newParams)
    {
        // Any exception from the base handling is logged and swallowed, so a failed parameter
        // update does not propagate into the container.
        try
        {
            super.onParamChanged(oldParams, newParams);
        }
        catch (Exception e)
        {
           Log.e(TAG,"onParamChanged exception:",e);
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility)
    {
        RVLogger.d(TAG, "onWeexView visibility changed : " + (visibility == View.VISIBLE ? "visible" : "invisible"));
        if (visibility == View.VISIBLE) {
            resume();
        } else {
            pause();
        }
    }


    @Override
    public void sendAceTinyEvent(String name, JSONObject object)
    {
        // Each event gets its own AceTinyEmbedCallback to receive the page's reply.
        sendEvent(name, object,new AceTinyEmbedCallback());
    }

    /**
     * A container that gives every child the group's full size: each child is measured EXACTLY at
     * (r-l) by (b-t) and placed at 0,0. For bounds l=0, t=0, r=1080, b=600, each child becomes
     * 1080 by 600.
     */
    static class AceTinyViewGroup extends ViewGroup
    {
        static
        {
            ModuleInitializer.register(1075533733);
        }

        public AceTinyViewGroup(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(r-l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b-t, MeasureSpec.EXACTLY));
                child.layout(0,0,r-l, b-t);
            }
        }
    }

    @Override
    public Bitmap getSnapshot()
    {
        return null;
    }
}
