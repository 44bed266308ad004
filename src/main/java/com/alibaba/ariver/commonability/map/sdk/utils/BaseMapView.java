/*
 * A FrameLayout base for map views that picks a map SDK, has a subclass build the SDK view during
 * construction, and shows a fixed error text instead if that build throws. It keeps the SDK view
 * in mSDKNode and forwards lifecycle, child-view and vector-map calls to it, each doing nothing
 * while that field is null. The first attach to a window reports build duration and outcome as two
 * log entries. It can also clamp its measured area to the window's decor view and record press
 * state from touches.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.api.log.MapLogEntry.LogBuilder;
import com.alibaba.ariver.commonability.map.api.log.MapLogger;
import com.alibaba.ariver.commonability.map.sdk.api.AMap;
import com.alibaba.ariver.commonability.map.sdk.api.AMap2;
import com.alibaba.ariver.commonability.map.sdk.api.MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.MapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.MapView2;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import tb.ClassVerifier;
import tb.SessionIdProvider;

/**
 * base map container class
 */
@SuppressLint("DisplayMetricsDetector")
public abstract class BaseMapView extends FrameLayout implements MapContainer<MapView2>, MapSDKContext {

    private static final String TAG = "BaseMapView";

    protected MapSDK mMapSDK;
    protected MapOptions mMapOptions;
    protected AMap mAMap;
    /**
     * The view that lifecycle, child and vector-map calls go to; each of those methods checks it
     * for null first.
     */
    protected MapView2 mSDKNode;
    /**
     * Set on first attach so creation is reported once; calling setCreateMapTracked(true) earlier
     * suppresses the report.
     */
    private boolean mCreateMapTracked;
    private boolean mMatchScreenSize;

    protected long mCreateBeginTime;
    protected long mCreateEndTime;
    protected boolean mCreateMapFailed;

    /**
     * Turns on press tracking in dispatchTouchEvent; while it is off, mPressed and mPressedTime
     * keep their last values.
     */
    protected boolean mDetectGesture;
    protected boolean mPressed;
    protected long mPressedTime;

    static {
        ClassVerifier.verify(61923575);
        ClassVerifier.verify(-377370696);
        ClassVerifier.verify(978853305);
    }

    public BaseMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public BaseMapView(Context context, MapOptions options) {
        super(context);
        mMapOptions = options;
        init(context, null, 0);
    }

    /**
     * Runs from the constructor, so onCreateMapView is called before subclass field initializers
     * run; only the MapOptions constructor has set mMapOptions by now, the others use the default
     * SDK.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (mMapSDK == null) {
            mMapSDK = mMapOptions != null ? mMapOptions.getMapSDK() : MapSDKUtils.getDefaultMapSDK();
        }
        mCreateBeginTime = System.currentTimeMillis();

        // Any Throwable, Errors included, is caught so construction completes; the view is marked
        // failed and its children are replaced by the error text.
        try {
            onCreateMapView(context, attrs, defStyleAttr);
        } catch (Throwable throwable) {
            mCreateMapFailed = true;
            RVLogger.e(TAG, throwable);
            showMapErrorMessage();
        }

        mCreateEndTime = System.currentTimeMillis();
    }

    protected abstract void onCreateMapView(Context context, AttributeSet attrs, int defStyleAttr);

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The guard is set before reporting, so a logging failure is not retried on later
        // attaches, and logging exceptions are only logged.
        if (!mCreateMapTracked) {
            mCreateMapTracked = true;
            try {
                Context context = getContext();
                String traceId = SessionIdProvider.getSessionId();

                // Duration is end minus begin of the build, e.g. 1000 and 1250 give "250"; mapSdk
                // is "1" only for the 2D SDK.
                MapLogger.report(new LogBuilder(context)
                        .initDefaults()
                        .setTraceId(traceId)
                        .setAction("createMap")
                        .setDuration(String.valueOf(mCreateEndTime - mCreateBeginTime))
                        .setMapSdk(is2dMapSdk() ? "1" : "0")
                        .build()
                );

                LogBuilder builder = new LogBuilder(context);
                builder.initBase();
                builder.setTraceId(traceId);
                builder.setEvent("renderMap");
                // Result is "2" when the build threw, else "1"; sdk is an empty string when there
                // is no SDK view.
                builder.setResult(mCreateMapFailed ? "2" : "1");
                builder.setType("2");
                builder.setSdk(String.valueOf(mSDKNode != null ? mSDKNode.getMapSDK() : ""));
                MapLogger.report(builder.build());
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    public boolean isCreateMapFailed() {
        return mCreateMapFailed;
    }

    public void setCreateMapTracked(boolean created) {
        mCreateMapTracked = created;
    }

    /**
     * Removes every child, including any partly built SDK view, then fills the container with a
     * centered message.
     */
    private void showMapErrorMessage() {
        removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(0xffe1dddc);
        textView.setTextColor(0xff565656);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setText("地图加载失败，请稍后再试。");
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        addView(textView);
    }

    public void setMatchScreenSize(boolean matchScreenSize) {
        mMatchScreenSize = matchScreenSize;
    }

    public boolean isMatchScreenSize() {
        return mMatchScreenSize;
    }

    /**
     * Clamping needs setMatchScreenSize(true) and an Activity context with a window; otherwise the
     * normal measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!mMatchScreenSize) {
            return;
        }

        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }

        // Clamp the measured area to the window area when it overflows
        int screenWidth = decorView.getWidth();
        int screenHeight = decorView.getHeight();
        int screenCapacity = screenWidth * screenHeight;

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Compares areas, not sides; zero capacity, as before the decor view is laid out, skips
        // clamping, and a positive one keeps measuredWidth nonzero for the division below.
        if (screenCapacity > 0 && measuredWidth * measuredHeight > screenCapacity) {
            RVLogger.d(TAG, "measure size overflow: " + measuredWidth + "," + measuredHeight
                    + " > " + screenWidth + "," + screenHeight);

            int narrowScreenWidth;
            int cropScreenHeight;
            // Width is capped to the window width and height set so the area equals the window
            // area. With a 1080x1920 window, 1200x2000 becomes 1080x1920, while 1000x2500 keeps
            // width 1000 and gets height 2073600/1000 = 2073, taller than the window.
            if (measuredWidth > screenWidth) {
                narrowScreenWidth = screenWidth;
                cropScreenHeight = screenCapacity / screenWidth;
            } else {
                narrowScreenWidth = measuredWidth;
                cropScreenHeight = screenCapacity / measuredWidth;
            }

            // Children are remeasured with EXACTLY specs so they match the clamped size rather
            // than the first pass.
            setMeasuredDimension(narrowScreenWidth, cropScreenHeight);
            int fixWidthSpec = MeasureSpec.makeMeasureSpec(narrowScreenWidth, MeasureSpec.EXACTLY);
            int fixHeightSpec = MeasureSpec.makeMeasureSpec(cropScreenHeight, MeasureSpec.EXACTLY);
            measureChildren(fixWidthSpec, fixHeightSpec);
            RVLogger.d(TAG, "fix measure size after overflow: " + narrowScreenWidth + "," + cropScreenHeight);
        }
    }

    private View getDecorView() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    @Override
    public MapView2 getSDKNode() {
        return mSDKNode;
    }

    /**
     * Wraps the SDK view's map once and caches it; returns null, retrying next call, while there
     * is no SDK view or no map yet.
     */
    public AMap getMap() {
        if (mAMap == null) {
            AMap2 aMap2 = mSDKNode != null ? mSDKNode.getAMap() : null;
            if (aMap2 != null) {
                mAMap = new AMap(aMap2);
            }
        }
        return mAMap;
    }

    public void onCreate(Bundle bundle) {
        if (mSDKNode != null) {
            mSDKNode.onCreate(bundle);
        }
    }

    public void onResume() {
        if (mSDKNode != null) {
            mSDKNode.onResume();
        }
    }

    public void onPause() {
        if (mSDKNode != null) {
            mSDKNode.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mSDKNode != null) {
            mSDKNode.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (mSDKNode != null) {
            mSDKNode.onDestroy();
        }
    }

    /**
     * These act on the SDK view's children, not this container's; with no SDK view the count is 0,
     * lookups return null and changes are dropped.
     */
    public int getTargetChildCount() {
        return mSDKNode != null ? mSDKNode.getChildCount() : 0;
    }

    public View getTargetChildAt(int index) {
        return mSDKNode != null ? mSDKNode.getChildAt(index) : null;
    }

    public void addTargetView(View view, ViewGroup.LayoutParams params) {
        if (mSDKNode != null) {
            mSDKNode.addView(view, params);
        }
    }

    public void removeTargetView(View view) {
        if (mSDKNode != null) {
            mSDKNode.removeView(view);
        }
    }

    public void loadWorldVectorMap(boolean isLoad) {
        if (mSDKNode != null) {
            mSDKNode.setVectorMapEnabled(isLoad);
        }
    }

    public void setDetectGesture(boolean detectGesture) {
        mDetectGesture = detectGesture;
    }

    /**
     * Reports the gesture state tracked in dispatchTouchEvent instead of the view's own pressed
     * state.
     */
    @Override
    public boolean isPressed() {
        return mPressed;
    }

    public long getPressedTime() {
        return mPressedTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetectGesture) {
            // The unmasked action is compared, so extra fingers' pointer events fall to default;
            // the event is always passed on to super.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressed = true;
                    mPressedTime = ev.getDownTime();
                    break;
                case MotionEvent.ACTION_UP:
                    mPressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPressed = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
