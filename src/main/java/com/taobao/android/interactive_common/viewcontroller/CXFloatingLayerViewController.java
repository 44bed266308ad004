/*
 * Drives a full-screen floating layer that zooms in from a thumbnail rectangle and zooms back out
 * to it on exit. Geometry and extra data come from the launching intent. The extra data is
 * rendered as a Weex template in data-render mode. A placeholder image fills the image layout
 * during entry, is removed 800 ms after the render succeeds, and tapping it starts the exit. init
 * fixes the order: parsing must come before rendering and before the entry zoom reads mAnimModel.
 * mFinishing, set at exit, keeps a late-created Weex view from being attached.
 */
package com.taobao.android.interactive_common.viewcontroller;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.interactive_common.CXCommonActivity;
import com.taobao.android.interactive_common.model.CXAnimModel;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.ut.mini.UTAnalytics;

import tb.ErrorReporter;
import tb.ModuleInitializer;
import tb.ScreenUtils;

public class CXFloatingLayerViewController extends CXViewController {
    private static final String TAG = "CXFloatingLayerVC";
    /**
     * Null means no usable geometry: the entry zoom is skipped, and exit finishes the activity
     * without animating.
     */
    protected CXAnimModel mAnimModel;
    private FrameLayout mImageLayout;
    private TUrlImageView mImageView;
    private boolean mFinishing;
    /**
     * JSON text built in initData. It is passed to renderWithUrl as its argument even though it is
     * data, not a URL.
     */
    private String rootData;
    public static final String DEFAULT_WEEX_URL = "https://h5.example/app/floatinglayer/index.json";

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the controller, so
     * delayed removals run on that thread.
     */
    private Handler mHandler = new Handler();

    static {
        ModuleInitializer.init(1850029629);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CXFloatingLayerViewController(CXCommonActivity activity, String url) {
        super(activity, url);
    }

    @Override
    protected void init() {
        // initData must run first so rootData and mAnimModel exist. initRootView must run before
        // startAnimation, which adds to mImageLayout.
        initData();
        initWeexInstance();
        initAPMInstance();
        initRootView();
        initParams();
        updateUTParams();
        renderWithUrl(rootData);
        startAnimation();
    }

    @Override
    public void initRootView() {
        mRootView = (FrameLayout) mActivity.findViewById(R.id.cx_root_floating_layer_layout);
        mImageLayout = (FrameLayout) mActivity.findViewById(R.id.cx_root_image_layout);
        setTransparentStatusBar(mActivity);
    }

    @Override
    protected void initData() {
        mAnimModel = new CXAnimModel();
        String extraData = mActivity.getIntent().getStringExtra("extraData");
        JSONObject root = new JSONObject();
        try {
            // Any failure sets mAnimModel to null: no extraData, no animInfo, fewer than four
            // position parts, or a non-integer part. root keeps whatever was put before the
            // exception. Example: position "90|600|270|270" gives positionX 90, positionY 600,
            // width 270, height 270.
            JSONObject extraDataJO = JSON.parseObject(extraData);
            root.put("extraData", extraDataJO);
            JSONObject animInfo = (JSONObject) extraDataJO.get("animInfo");
            mAnimModel.imgUrl = animInfo.getString("imgUrl");
            String[] imageStartData = animInfo.getString("position").split("\\|");
            mAnimModel.positionX = Integer.parseInt(imageStartData[0]);
            mAnimModel.positionY = Integer.parseInt(imageStartData[1]);
            mAnimModel.width = Integer.parseInt(imageStartData[2]);
            mAnimModel.height = Integer.parseInt(imageStartData[3]);
        } catch (Exception e) {
            e.getLocalizedMessage();
            mAnimModel = null;
        }
        // rootData is set even when parsing failed.
        rootData = root.toJSONString();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (null != mProperties) {
            mProperties.put("contentType", "floatingLayer");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, mProperties);
        }

    }

    @Override
    public void renderWithUrl(String url) {
        // The argument is the data, not the template. The template URL is the default unless the
        // Orange key "layerJsonUrl" in "TBContent" is non-empty.
        mWeexUrl = DEFAULT_WEEX_URL;
        String urlOrange = OrangeConfig.getInstance()
                .getConfig("TBContent", "layerJsonUrl", "");
        if (!TextUtils.isEmpty(urlOrange)) {
            mWeexUrl = urlOrange;
        }
        // 以数据渲染模式渲染json模板
        mWXRenderStrategy = WXRenderStrategy.DATA_RENDER;
        super.renderWithUrl(url);
    }

    private void startAnimation() {
        if (mAnimModel == null) {
            return;
        }
        float screenWidth = WXViewUtils.getScreenWidth(mActivity);
        float screenHeight = WXViewUtils.getScreenHeight(mActivity);
        mImageView = new TUrlImageView(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mImageView.setLayoutParams(params);

        mImageView.setImageUrl(mAnimModel.imgUrl);

        mImageLayout.addView(mImageView);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    finishAnimation();
                }
            }
        });

        // With pivot p and scale s, a point x maps to p + s(x - p). Edge 0 lands on left when p =
        // left/(1 - s). Example: screenWidth 1080, width 270 gives s 0.25; positionX 90 gives
        // startX 120, and 120 × 0.75 = 90.
        float scale = Float.valueOf(mAnimModel.width) / screenWidth;
        float left = Float.valueOf(mAnimModel.positionX);
        float startX = left / (1 - scale);
        // The content is taken as vertically centred, with height screenWidth × height/width, so
        // its top sits at offset (screenHeight - contentHeight)/2. Example: screenHeight 1920 and
        // a square image give offset 420. positionY 600 gives top 180 and startY 240 + 420 = 660.
        // That content top maps to 660 × 0.75 + 420 × 0.25 = 600.
        float top = Float.valueOf(mAnimModel.positionY) - (screenHeight - screenWidth * (Float.valueOf(mAnimModel.height) / Float.valueOf(mAnimModel.width))) / 2;
        float startY = top / (1 - scale) + (screenHeight - screenWidth * (Float.valueOf(mAnimModel.height) / Float.valueOf(mAnimModel.width))) / 2;
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1, scale, 1, startX, startY);
        scaleAnimation.setDuration(200);
        // Without fill-after, the layout returns to its normal transform once the 200 ms zoom
        // ends.
        scaleAnimation.setFillAfter(false);
        mImageLayout.startAnimation(scaleAnimation);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void finishAnimation() {
        // Set before any early return so onViewCreated stops attaching Weex views even when the
        // activity is gone. Only a position of exactly (0,0) skips the exit zoom here.
        mFinishing = true;
        if (null == mActivity) return;
        if (null != mAnimModel && mAnimModel.positionX == 0 && mAnimModel.positionY == 0) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            return;
        }
        doFinishScaleAnim();
        doFinishAlphaAnim();
    }

    protected void doFinishAlphaAnim() {
        // Runs right after the shrink starts, so the root stays dimmed to 40% through the 300 ms
        // zoom-out.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mRootView.setAlpha(0.4f);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void doFinishScaleAnim() {
        if (null == mActivity) {
            return;
        }
        // Stricter than finishAnimation: a zero X or a zero Y alone is enough to finish without
        // animating.
        if (null == mAnimModel || mAnimModel.positionX == 0 || mAnimModel.positionY == 0) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            return;
        }

        float screenWidth = ScreenUtils.getScreenWidth(mActivity);
        float screenHeight = ScreenUtils.getScreenHeight(mActivity);
        float scale = Float.valueOf(mAnimModel.width) / screenWidth;
        float left = Float.valueOf(mAnimModel.positionX);
        float startX = left / (1 - scale);
        float top = Float.valueOf(mAnimModel.positionY) - (screenHeight - screenWidth * (Float.valueOf(mAnimModel.height) / Float.valueOf(mAnimModel.width))) / 2;
        float startY = top / (1 - scale) + (screenHeight - screenWidth * (Float.valueOf(mAnimModel.height) / Float.valueOf(mAnimModel.width))) / 2;
        // Mirrors the entry zoom with the same pivot, going from 1 down to the thumbnail scale so
        // the layout shrinks onto the rectangle it grew from.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, startX, startY);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != mActivity) {
                    // The root is hidden before finishing, and the transition is overridden with
                    // no animation, so nothing flashes after the shrink.
                    mRootView.setVisibility(View.GONE);
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageLayout.startAnimation(scaleAnimation);
    }

    public void autoRemoveAnimImage() {
        // Each call posts its own runnable. The null check turns a later run into a no-op once the
        // image has been removed.
        mHandler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                if (mImageView != null) {
                    ((ViewGroup) mImageView.getParent()).removeView(mImageView);
                    mImageView = null;
                }
            }
        }, 800);
    }

    @Override
    public void removeAnimImage() {
        if (mImageView != null) {
            if (mImageView != null) {
                ((ViewGroup) mImageView.getParent()).removeView(mImageView);
                mImageView = null;
            }
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (WXEnvironment.isApkDebugable()) {
            String errorInfo = "onException >>> s:" + errCode + ", s1:" + msg;
        }
        // renderWithUrl always sets DATA_RENDER before rendering, so errors after a render start
        // are reported against the template URL.
        if (mWXRenderStrategy == WXRenderStrategy.DATA_RENDER) {
            ErrorReporter.report(mWeexUrl, errCode + msg);
        }
        // Forwarded only when the activity and its listener both exist.
        if (null == mActivity || null == mActivity.exceptionListener) return;
        mActivity.exceptionListener.onException(instance, errCode, msg);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // The placeholder goes away only after a successful render. A failed render leaves it
        // shown, and it can still be tapped to exit.
        autoRemoveAnimImage();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void finishAfterTransition() {
        // Routes the system's transition-finish request into the zoom-out exit.
        finishAnimation();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (!mFinishing) {
            // The Weex view is added into the same layout the zooms scale, so it moves with them.
            mImageLayout.addView(instance.getRootView());
        }
    }

    @Override
    public void updateAnimModel(CXAnimModel model) {
        // A null model is ignored and the previous geometry stays.
        if (null != model) {
            mAnimModel = model;
        }
    }
}
