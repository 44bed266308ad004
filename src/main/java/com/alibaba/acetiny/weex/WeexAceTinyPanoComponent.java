/*
 * Defines a Weex component named "acetiny-pano-view" that hosts an AceTinyPanoView. The
 * constructor reads optional attributes into a PanoAttributes object and the lookAtMainItem flag,
 * then posts an "inited" event to the main thread. initComponentHostView later builds the pano
 * view inside a transparent FrameLayout and applies those attributes through reset. pause and
 * resume can be called from JavaScript and also follow activity pause and resume, and activity
 * destroy releases the pano view.
 */
package com.alibaba.acetiny.weex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.PanoAttributes;
import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;

import tb.ModuleInitializer;

@Keep
public class WeexAceTinyPanoComponent extends WXComponent<FrameLayout> implements Serializable
{
    public static final String COMPONENT_NAME = "acetiny-pano-view";

    static
    {
        ModuleInitializer.register(-1236358966);
        ModuleInitializer.register(1028243835);
    }

    private String mInstanceId;

    private static final String TAG = WeexAceTinyPanoComponent.class.getSimpleName();

    AceTinyPanoView mPanoView = null;

    /**
     * Any value above 0 turns on lookAtMainItem when the host view is built; 0 or a negative value
     * leaves it off.
     */
    int     mLookAtMainItem  =   0;

    /**
     * The constructor fills this before initComponentHostView hands it to reset, so attribute
     * values have to be read first.
     */
    PanoAttributes attri = new PanoAttributes();

    public WeexAceTinyPanoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mInstanceId = instance.getInstanceId();
        // Every attribute is optional, and absent ones keep the PanoAttributes defaults. Values
        // pass through String.valueOf before parsing, so a numeric 2048 and the string "2048" both
        // work, while a non-numeric value throws NumberFormatException out of the constructor.
        WXAttr attrs = basicComponentData.getAttrs();

        // Pages must pass this key spelled exactly "panoResolusion".
        if (attrs.get("panoResolusion") != null)
        {
            attri.panoResolution = Integer.parseInt(String.valueOf(attrs.get("panoResolusion")));
        }

        if (attrs.get("lineSize") != null)
        {
            attri.lineSize = Float.parseFloat(String.valueOf(attrs.get("lineSize")));
        }

        if (attrs.get("backHeight") != null)
        {
            attri.backHeight = Float.parseFloat(String.valueOf(attrs.get("backHeight")));
        }

        if (attrs.get("tagSize") != null)
        {
            attri.tagSize = Float.parseFloat(String.valueOf(attrs.get("tagSize")));
        }

        if (attrs.get("nameOriginY") != null)
        {
            attri.nameOriginY = Float.parseFloat(String.valueOf(attrs.get("nameOriginY")));
        }

        if (attrs.get("priceOriginY") != null)
        {
            attri.priceOriginY = Float.parseFloat(String.valueOf(attrs.get("priceOriginY")));
        }

        if (attrs.get("remainWidth") != null)
        {
            attri.remainWidth = Float.parseFloat(String.valueOf(attrs.get("remainWidth")));
        }

        if (attrs.get("fontHeight") != null)
        {
            attri.fontHeight = Float.parseFloat(String.valueOf(attrs.get("fontHeight")));
        }

        // priceFontSize and fontSize are parsed as integers, so a value such as "14.5" throws
        // instead of being rounded.
        if (attrs.get("priceFontSize") != null)
        {
            attri.priceFontSize = Integer.parseInt(String.valueOf(attrs.get("priceFontSize")));
        }

        if (attrs.get("fontSize") != null)
        {
            attri.fontSize = Integer.parseInt(String.valueOf(attrs.get("fontSize")));
        }

        if (attrs.get("tagLeft") != null)
        {
            attri.tagLeft = Float.parseFloat(String.valueOf(attrs.get("tagLeft")));
        }

        if (attrs.get("rotateSpeed") != null)
        {
            attri.rotateSpeed = Float.parseFloat(String.valueOf(attrs.get("rotateSpeed")));
        }

        if (attrs.get("imageHome") != null)
        {
            attri.imageHome = String.valueOf(attrs.get("imageHome"));
        }

        // The attribute's string form is parsed as a JSON object, and malformed JSON makes the
        // parser throw out of the constructor.
        if (attrs.get("data") != null)
        {
            String dataString = String.valueOf(attrs.get("data"));
            attri.data = JSON.parseObject(dataString);
        }

        if (attrs.get("lookAtMainItem") != null)
        {
            mLookAtMainItem = Integer.parseInt(String.valueOf(attrs.get("lookAtMainItem")));
        }

        // Posting defers "inited" until the constructor has returned and the current main-thread
        // work has finished, so the component is fully constructed when fireEvent runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WeexAceTinyPanoComponent.this.fireEvent("inited", null);
            }
        });
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context)
    {
        FrameLayout layout = new FrameLayout(context);
        mPanoView = new AceTinyPanoView(context);
        // lookAtMainItem and enableDrawFirstImage are set before reset applies the attributes
        // gathered by the constructor.
        if (mLookAtMainItem > 0)
        {
            mPanoView.lookAtMainItem();
        }
        mPanoView.enableDrawFirstImage();
        layout.addView(mPanoView);
        // Color.alpha(0) evaluates to 0, a fully transparent color, so the layout's background
        // does not cover anything behind it.
        layout.setBackgroundColor(Color.alpha(0));
        mPanoView.reset(context, attri);
        return layout;
    }

    @JSMethod
    public void pause()
    {
        // This check covers calls made before the host view exists and after onActivityDestroy has
        // cleared it.
        if (mPanoView == null)
        {
            return;
        }

        mPanoView.setPaused(true);
    }

    @JSMethod
    public void resume()
    {
        if (mPanoView == null)
        {
            return;
        }

        mPanoView.setPaused(false);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        resume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        pause();
    }

    @Override
    public  void onActivityDestroy()
    {
        super.onActivityDestroy();
        if (mPanoView == null)
        {
            return;
        }

        // Clearing the reference turns later pause and resume calls into no-ops instead of letting
        // them reach a destroyed view.
        mPanoView.onDestroy();
        mPanoView = null;
    }
}
