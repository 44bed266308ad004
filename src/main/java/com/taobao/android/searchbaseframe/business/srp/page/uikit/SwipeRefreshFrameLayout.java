/*
 * Turns a downward drag into damped pull offsets and into expand, fold or hide requests for a
 * scene layer. A drag counts when the bound target is at its top, or at once when the layer is
 * expanded. onInterceptTouchEvent decides whether to take over a gesture and records where it
 * starts. onTouchEvent then reports each damped offset and, on release, picks one transition from
 * the offset and the current status. All results go to the PullingListener, and the layout moves
 * no views itself.
 */
package com.taobao.android.searchbaseframe.business.srp.page.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.SearchLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings({"NullableProblems", "unused"})
public class SwipeRefreshFrameLayout extends FrameLayout {

    private static final String TAG = "SwipeRefreshFrameLayout";

    // mCurrentStatus starts at 0, which matches none of these values, so the code treats it like
    // any non-expanded status.
    public final static int STATUS_FOLD = 10001;
    public final static int STATUS_EXPAND = 10002;
    public final static int STATUS_HIDDEN = 10003;

    @IntDef({STATUS_FOLD, STATUS_EXPAND, STATUS_HIDDEN})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneLayerStatus {
    }

    private static final float DEFAULT_INTERCEPT_THRESHOLD = SearchDensityUtil.dip2px(5.0f);
    // The expand threshold is compared against the damped offset. With the default 0.8 damping,
    // the finger must travel more than 250 pixels past the intercept point before a release
    // expands the layer.
    private static final int DEFAULT_EXPAND_THRESHOLD = 200;
    private static final float DETAULT_PULLING_DAMPING = (float) 0.8;

    //参数
    private final float mInterceptThreshold = DEFAULT_INTERCEPT_THRESHOLD;//拦截事件的阈值
    private float mCurrentOffset = 0;
    private boolean mIntercepted = false;
    private int mExpandThreshold = DEFAULT_EXPAND_THRESHOLD;
    private float mPullingDamping = DETAULT_PULLING_DAMPING;

    //变量
    private View mTarget;
    private PullingListener mPullingListener;
    private float startY;
    // The layout never changes this itself after firing a callback. The owner must report each new
    // status through updateSceneLayerStatus, or the next gesture uses the old one.
    private int mCurrentStatus;//高级视图当前状态

    public SwipeRefreshFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only gestures taken over in onInterceptTouchEvent are handled here; all others keep
        // FrameLayout's default handling.
        if (!mIntercepted) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: startY 300, y 551 and damping 0.8 give 200.8, which beats the default
                // threshold of 200 on release and expands. y 550 gives exactly 200 and folds.
                mCurrentOffset = event.getY() - startY;
                mCurrentOffset = mCurrentOffset * mPullingDamping;
                SearchLog.logD(TAG, "pulling offset:" + mCurrentOffset);
                if (mPullingListener != null) {
                    mPullingListener.offsetChanged(mCurrentOffset);
                }
                break;
            case MotionEvent.ACTION_UP:
                // When the layer is expanded, the gesture was taken at ACTION_DOWN, so any release
                // hides it, whatever the offset.
                if (mCurrentStatus == STATUS_EXPAND) {
                    hideSceneLayer("dragHandler");
                } else {
                    if (mCurrentOffset > mExpandThreshold) {
                        expandSceneLayer("dragHandler");
                    } else {
                        foldSceneLayer("dragHandler");
                    }
                }
                mCurrentOffset = 0;
                return true;
            default:
                break;
        }
        return mIntercepted;
    }

    //高级视图展开时，或目标视图已到顶部且下拉超过阈值时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTarget == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentOffset = 0;
                startY = ev.getY();
                // With the layer expanded, the whole gesture is taken at once, and ancestors are
                // told not to intercept it.
                if (mCurrentStatus == STATUS_EXPAND) {
                    mIntercepted = true;
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            // A non-expanded ACTION_DOWN falls through to here and then to the common reset after
            // the switch.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false when the target can't scroll further up. Only
                // then can a downward move larger than mInterceptThreshold start a pull.
                if (!mTarget.canScrollVertically(-1)) {
                    if (ev.getY() - startY > mInterceptThreshold) {
                        // Moving the anchor here makes the first reported offset start near zero
                        // instead of jumping by the threshold distance.
                        startY = ev.getY();
                        mIntercepted = true;
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        mIntercepted = false;
        requestDisallowInterceptTouchEvent(false);
        return super.onInterceptTouchEvent(ev);
    }

    public void expandSceneLayer(String triggerSource) {
        if (mPullingListener != null) {
            mPullingListener.sceneLayerExpand(triggerSource);
        }
    }

    public void foldSceneLayer(String triggerSource) {
        if (mPullingListener != null) {
            mPullingListener.sceneLayerFold(triggerSource);
        }
    }

    public void hideSceneLayer(String triggerSource) {
        if (mPullingListener != null) {
            mPullingListener.sceneLayerHidden(triggerSource);
        }
    }

    public void bindSwipeTarget(View target) {
        mTarget = target;
    }

    public void setPullingListener(PullingListener pullingListener) {
        mPullingListener = pullingListener;
    }

    public void updateSceneLayerStatus(@SceneLayerStatus int status) {
        mCurrentStatus = status;
    }

    public void setPullingDamping(float damping) {
        mPullingDamping = damping;
    }

    // Sets mExpandThreshold, the release distance checked in onTouchEvent; the intercept distance
    // is final and stays the same.
    public void setInterceptThreshold(int threshold) {
        mExpandThreshold = threshold;
    }

    public interface PullingListener {

        void offsetChanged(float offset);

        void sceneLayerExpand(String triggerSource);

        void sceneLayerFold(String triggerSource);

        void sceneLayerHidden(String triggerSource);
    }
}
