/*
 * Exposes AIImageView to Weex as a component. Template attributes url, maxOffset, scale and
 * focusType arrive through the @WXComponentProp setters, and each matching @JSMethod reuses its
 * setter, so script and template take the same path to the view. start and stop pass straight to
 * the host view. Each construction runs TBCommon.init and sets the application for Utils.
 */
package com.taobao.aiimage.sdk.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.epic.utils.Utils;
import com.taobao.aiimage.sdk.AIImageView;
import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.tbcommon.TBCommon;
import com.taobao.tao.Globals;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXAIImageComponent extends WXComponent<AIImageView>
{
    public WXAIImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
    {
        super(instance, parent, basicComponentData);
        // Runs on every component construction, not once per process; Utils takes its application
        // from AppContext only after TBCommon.init has run.
        TBCommon.init(Globals.getApplication());
        Utils.setApplication(AppContext.getApplication());
    }

    @Override
    protected AIImageView initComponentHostView(@NonNull Context context)
    {
        return new AIImageView(context);
    }

    private static final String TAG = "WXAIImageComponent";

    private String mURL = "";

    @WXComponentProp(name = "url")
    public void setUrlParam(String url)
    {
        // An empty url is ignored, leaving the current image and mURL in place rather than
        // clearing them.
        if (!TextUtils.isEmpty(url))
        {
            this.mURL = url;
            // Every image is set with the fixed mode string 2.5D.
            getHostView().setUrl(url, "2.5D");
        }
    }

    /**
     * Script-side entry on the UI thread; it shares the prop setter's empty-url check.
     */
    @JSMethod(uiThread = true)
    public void setUrl(String url)
    {
        setUrlParam(url);
    }

    @WXComponentProp(name = "maxOffset")
    public void setMaxOffsetParam(int maxOffset)
    {
        // Values are forwarded unchecked as named attributes under the same names as the props;
        // the view decides what they mean.
        getHostView().addAttribute("maxOffset", maxOffset);
    }

    @JSMethod(uiThread = true)
    public void setMaxOffset(int maxOffset)
    {
        setMaxOffsetParam(maxOffset);
    }

    @WXComponentProp(name = "scale")
    public void setScaleParam(float scale)
    {
        getHostView().addAttribute("scale", scale);
    }

    @JSMethod(uiThread = true)
    public void setScale(float scale)
    {
        setScaleParam(scale);
    }

    @WXComponentProp(name = "focusType")
    public void setFocusTypeParam(int focusType)
    {
        getHostView().addAttribute("focusType", focusType);
    }

    @JSMethod(uiThread = true)
    public void setFocusType(int focusType)
    {
        setFocusTypeParam(focusType);
    }

    @JSMethod(uiThread = true)
    public void start()
    {
        getHostView().start();
    }

    @JSMethod(uiThread = true)
    public void stop()
    {
        getHostView().stop();
    }
}
