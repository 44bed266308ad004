/*
 * An image view that either shows an image itself or, for the 2.5D type, puts a depth-rendering
 * view in its own slot in the parent. setUrl picks the path. The normal and individuality types
 * load into this view and remove any depth view. The 2.5D type hides this view and then either
 * reloads the current depth view or builds a new one through getImageView, inflate and
 * replaceSelfWithView. mRenderView and mViewType together track what is showing. Attributes in
 * mAttrMap are replayed onto each new depth view.
 */
package com.taobao.aiimage.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.epic.v2.view.DepthImageView;
import com.alibaba.epic.v2.wrapper.AbsEpicLifeListener;
import com.alibaba.fastjson.JSON;
import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.common.config.ConfigCenter;
import com.taobao.aiimage.sdk.tbcommon.TBDepthImageView;
import com.taobao.aiimage.sdk.tbcommon.TBImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AIImageView extends TBImageView {
    public static final String IMAGE_25D = "2.5D";
    public static final String IMAGE_INDIVIDUALITY = "individuality";
    public static final String IMAGE_NORMAL = "normal";
    /**
     * Holds this view itself, the depth view that replaced it in the parent, or null before the
     * first setUrl.
     */
    private View mRenderView;
    private HashMap<String, Object> mAttrMap = new HashMap<>();
    private String mViewType = IMAGE_NORMAL;
    private static final String AI_IMAGE_CONFIG = "ai_image_config";
    private static final String PHONE_MODEL = "phone_model";
    private static final String PHONE_BRAND = "phone_brand";
    private static final String TAG = "AIImageView";
    /**
     * A cached result of isSupport that all instances share; null means it has not been computed
     * yet.
     */
    private static Boolean isSupport = null;
    /**
     * Kept so that depth views built later get this view's XML attributes and style. With the
     * one-argument constructor they stay null and 0.
     */
    private AttributeSet mAttrs;
    private int mDefStyle;
    // 记录biz设置的业务参数
    private Map<String, String> bizExtraParams = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
    }

    public AIImageView(Context context) {
        super(context);
    }

    public AIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        mDefStyle = 0;
    }

    public AIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttrs = attrs;
        mDefStyle = defStyle;
    }


    /**
     * 添加设置深度图属性，因为渲染图会重建，会重置渲染图的属性
     */
    public void addAttribute(String attrName, Object attrValue) {
        mAttrMap.put(attrName, attrValue);
        if (mRenderView != null) {
            // Individuality falls through to normal, so only 2.5D forwards the attribute to the
            // live depth view. The map entry still applies to depth views built later.
            switch (mViewType) {
                case IMAGE_25D:
                    ((TBDepthImageView) mRenderView).setAttribute(attrName, attrValue);
                    break;
                case IMAGE_INDIVIDUALITY:

                case IMAGE_NORMAL:
                    // normal 类型不做深度图的属性设置
                    break;
            }
        }
    }

    @Override
    public String intercept(String url) {
        // Hands the URL to AIImageStrategy.changeURL, so the strategy's rules decide the URL that
        // is loaded.
        return AIImageStrategy.changeURL(url);
    }


    public AIImageView setExtraParams(String key, String value) {
        bizExtraParams.put(key, value);
        return this;
    }

    public AIImageView setExtraParams(Map<String, String> extraDatas) {
        bizExtraParams.putAll(extraDatas);
        return this;
    }

    public void setUrl(String url) {
        // 默认按普通图设置
        setUrl(url, IMAGE_NORMAL);
    }

    // 设置深度图，或者普通图
    public void setUrl(String url, @ImageType String imageType) {
        // An empty URL leaves the view, its type and its render view untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(imageType)) {
            imageType = IMAGE_NORMAL;
        }
        if (IMAGE_INDIVIDUALITY.equals(imageType) || IMAGE_NORMAL.equals(imageType)) {
            // 普通类型处理
            setImageUrl(url);
            setVisibility(View.VISIBLE);
            // 如果已经渲染了深度图，移除深度图的View
            if (mRenderView != this && getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(mRenderView);
            }
            mViewType = imageType;
            mRenderView = this;
        } else {
            // 深度图处理
            setImageUrl(url);
            setVisibility(View.GONE);
            if (mRenderView != null && mViewType.equals(imageType)) {
                // 如果之前已经渲染过这个深度图，直接使用新的url 来渲染
                reLoadImage(url);
            } else {
                // 如果之前没有渲染过，那么需要更换不一致的渲染View
                mViewType = imageType;
                // getImageView reads the mViewType just set to pick the view to build. inflate
                // throws IllegalStateException when this view has no ViewGroup parent.
                inflate(getImageView(url));
                // The depth view gets its URL once it holds this view's layout params.
                ((TBDepthImageView) mRenderView).setImageUrl(url);
            }
        }
    }


    public void start() {
        // The cast is sound because mViewType becomes 2.5D only in the setUrl path that places a
        // depth view in mRenderView. Before any setUrl the type is normal, so this does nothing.
        switch (mViewType) {
            case IMAGE_25D:
                ((TBDepthImageView) mRenderView).startAnimation();
                break;
            case IMAGE_INDIVIDUALITY:

            case IMAGE_NORMAL:
                // normal 类型没有动画
                break;
        }
    }


    public void stop() {
        switch (mViewType) {
            case IMAGE_25D:
                ((TBDepthImageView) mRenderView).stopAnimation();
                break;
            case IMAGE_INDIVIDUALITY:

            case IMAGE_NORMAL:
                // normal 类型没有动画
                break;
        }
    }

    /**
     * 用来判断手机是否支持深度图 2.5D 功能
     */
    public static boolean isSupport() {
        // The check runs once per process. The flag is set to false up front, so missing
        // configuration info or a failed check is also cached as unsupported.
        if (isSupport != null) {
            return isSupport;
        }
        isSupport = false;

        ActivityManager activityManager =
                (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if (null == configurationInfo) {
            return isSupport;
        }
        String versionString = configurationInfo.getGlEsVersion();
        // The GL ES version string is compared lexically: "3.1" and "3.2" pass, while "3.0" itself
        // and "2.0" do not.
        if (!TextUtils.isEmpty(versionString) && versionString.compareTo("3.0") > 0) {
            //适用于3.0以上版本进行判断

            //配置的机型 json list
            String modelsConfig = ConfigCenter.getConfig(AI_IMAGE_CONFIG, PHONE_MODEL, "[]");
            // Entries are compared with equals against the lower-cased device model, so they match
            // only when written in lower case. The brand list is read only when no model matches.
            List<String> models = JSON.parseArray(modelsConfig, String.class);
            for (String model : models) {
                if (model.equals(android.os.Build.MODEL.toLowerCase())) {
                    isSupport = true;
                    return isSupport;
                }
            }

            String brandsConfig = ConfigCenter.getConfig(AI_IMAGE_CONFIG, PHONE_BRAND, "[]");
            List<String> brands = JSON.parseArray(brandsConfig, String.class);
            for (String brand : brands) {
                if (brand.equals(android.os.Build.BRAND.toLowerCase())) {
                    isSupport = true;
                    return isSupport;
                }
            }
        }

        return isSupport;
    }

    private View inflate(View panelRender) {
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            replaceSelfWithView(panelRender, parent);
            return panelRender;
        } else {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
    }

    private void replaceSelfWithView(View view, ViewGroup parent) {
        // The new view takes this view's index and layout params, so it fills the same slot, and
        // this view moves one index later.
        final int index = parent.indexOfChild(this);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, index, layoutParams);
        } else {
            parent.addView(view, index);
        }

        if (mRenderView != null) {
            if (mRenderView == this) {
                // 原始的View 是不能去掉的，只能先隐藏
                mRenderView.setVisibility(View.GONE);
            } else {
                // An earlier depth view is removed with removeViewInLayout, which does not request
                // a new layout pass.
                parent.removeViewInLayout(mRenderView);
            }
        }
        mRenderView = view;
    }


    private View getImageView(String url) {
        View view = null;
        // Only 2.5D produces a view; the other types return null.
        switch (mViewType) {
            case IMAGE_25D:
                view = getDepthImageView(url);
                break;
            case IMAGE_INDIVIDUALITY:

            case IMAGE_NORMAL:
                // 普通类型是不能新建一个Render View，是用 setImageUrl 就可以了
                break;
        }
        return view;
    }

    private void reLoadImage(String url) {
        switch (mViewType) {
            case IMAGE_25D:
                // The reused depth view is made visible, loads the new URL and restarts its
                // animation, so a repeated 2.5D setUrl animates without a separate start call.
                mRenderView.setVisibility(View.VISIBLE);
                ((TBDepthImageView) mRenderView).setImageUrl(url);
                ((TBDepthImageView) mRenderView).startAnimation();
                break;
            case IMAGE_INDIVIDUALITY:

            case IMAGE_NORMAL:
                // 普通类型是不能新建一个Render View，是用 setImageUrl 就可以了, 不存在 reLoadImage 的操作
                break;
        }
    }

    private DepthImageView getDepthImageView(String url) {
        TBDepthImageView depthImage = new TBDepthImageView(getContext(), mAttrs, mDefStyle);
        depthImage.addOutLife(new AbsEpicLifeListener() {

        });

        // Every attribute recorded by addAttribute is replayed onto the new depth view, including
        // ones added while no depth view existed.
        Set<String> keys = mAttrMap.keySet();
        for (String key : keys) {
            depthImage.setAttribute(key, mAttrMap.get(key));
        }
        return depthImage;
    }

}
