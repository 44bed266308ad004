/*
 * Places overlay views over the activity's content FrameLayout, keeping at most one layer per tag
 * in a Hashtable and passing back-press and teardown to each of them. The constructor records the
 * current visible window height and registers a global layout listener. When that height changes,
 * as when the soft keyboard opens or closes, the difference is added to the height of every layer
 * that has a fixed pixel height. show replaces any earlier layer with the same tag, and onDestroy
 * removes the views, empties the table and unregisters the listener.
 */
package com.alibaba.android.cart.kit.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.Collection;
import java.util.Hashtable;

/**
 * 管理购物车页面的各个浮层
 */
class CartFloatLayerManager {
    public static final String TAG = "CartFloatLayerManager";

    private AbsCartEngine mEngine;
    private FrameLayout mContentParent;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private Hashtable<String, ICartFloatLayer> mFloatLayers = new Hashtable<>();

    CartFloatLayerManager(AbsCartEngine engine) {
        this.mEngine = engine;
        // android.R.id.content is the FrameLayout holding the activity's own layout, so layers
        // added later are drawn above it.
        this.mContentParent = (FrameLayout) this.mEngine.getContext().getWindow().getDecorView().findViewById(android.R.id.content);

        // Field initializers run before the constructor body, so this value replaces the = 0 on
        // the field declared further down.
        mUsableHeightPrevious = computeUsableHeight();

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                checkUsableHeight(computeUsableHeight());
            }
        };
        mContentParent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }


    /**
     * 以默认布局参数展示浮层
     *
     * @param floatLayer 浮层
     */
    void show(ICartFloatLayer floatLayer) {

        // A fixed pixel height, unlike MATCH_PARENT, lets the keyboard handling below resize the
        // layer.
        int cartPageContentHeight = computeFloatLayerShowPosition();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cartPageContentHeight);
        lp.gravity = Gravity.TOP;
        show(floatLayer, lp);
    }

    /**
     * 展示Layer
     *
     * @param floatLayer 浮层
     */
    synchronized void show(ICartFloatLayer floatLayer, ViewGroup.LayoutParams lp) {
        if (null == floatLayer || null == floatLayer.getContentView()) {
            return;
        }
        final String tag = floatLayer.getTag();
        final View contentView;

        // Both the old view and the old table entry go before the new one is added; Hashtable
        // rejects null keys, so a layer with a null tag throws here.
        removeFloatLayerView(tag);
        mFloatLayers.remove(tag);

        contentView = floatLayer.getContentView();

        // A view can have only one parent, and addView throws if the content view is still
        // attached elsewhere.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // This view tag is what removeFloatLayerView later matches with findViewWithTag.
        contentView.setTag(tag);
        if (null != lp) {
            this.mContentParent.addView(contentView, lp);
        } else {
            this.mContentParent.addView(contentView);
        }
        mFloatLayers.put(tag, floatLayer);

        floatLayer.onShow();

        CartLogProfiler.e(TAG, "show");
    }

    /**
     * 移除浮层
     *
     * @param tag 浮层对应的tag
     */
    private synchronized void removeFloatLayerView(String tag) {
        if (null != mContentParent && null != tag) {
            View oldView = mContentParent.findViewWithTag(tag);
            if (null != oldView) {
                mContentParent.removeView(oldView);
            }
        }
    }

    /**
     * 计算浮层的高度
     *
     * @return 浮层的高度
     */
    private int computeFloatLayerShowPosition() {

        // Starts from the bottom edge of the engine's bottom container, in its parent's
        // coordinates.
        int realCartPageBottomBorder = mEngine.mBottomContainer.getBottom();

        Activity activity = mEngine.getContext();

        // 在ActionBar显示的情况下，应该减ActionBar的高度
        if (null != activity.getActionBar() && activity.getActionBar().isShowing()) {
            realCartPageBottomBorder -= ViewMetrics.actionbarHeight(mEngine.getContext());
        }
        return realCartPageBottomBorder;
    }

    /**
     * at {@link android.app.Activity#onBackPressed()} method
     *
     * @return boolean
     */
    boolean onBackPressed() {
        // Every layer gets the call. The result is true if any layer consumed it, and Hashtable
        // iteration order is unspecified.
        boolean consumed = false;

        Collection<ICartFloatLayer> floatLayers = mFloatLayers.values();
        if (null != floatLayers && floatLayers.size() > 0) {
            for (ICartFloatLayer floatLayer : floatLayers) {
                if (null != floatLayer) {
                    consumed |= floatLayer.onBackPressed();
                }
            }
        }

        return consumed;
    }

    /**
     * 销毁浮层，移除浮层View
     */
    void onDestroy() {
        Collection<ICartFloatLayer> floatLayers = mFloatLayers.values();
        if (null != floatLayers && floatLayers.size() > 0) {
            for (ICartFloatLayer floatLayer : floatLayers) {
                if (null != floatLayer) {
                    removeFloatLayerView(floatLayer.getTag());
                }
            }
        }
        mFloatLayers.clear();
        // Undoes the registration made in the constructor.
        mContentParent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }


    // 软键盘弹出检测
    private int mUsableHeightPrevious = 0;

    /**
     * Example: the keyboard opens and the visible height drops from 1800 to 1000, so changedHeight
     * is -800 and a layer of height 1500 becomes 700; closing the keyboard adds the 800 back.
     */
    private void checkUsableHeight(int usableHeightNow) {
        if (usableHeightNow != mUsableHeightPrevious) {

            // 变化的高度
            int changedHeight = usableHeightNow - mUsableHeightPrevious;

            requestFloatLayerContentViewLayout(changedHeight);

            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect rect = new Rect();
        mContentParent.getWindowVisibleDisplayFrame(rect);
        // Height of the visible part of the window, which shrinks when the keyboard covers part of
        // it.
        return rect.bottom - rect.top;
    }

    /**
     * 调整浮层的高度，适应软件盘弹出
     *
     * @param changedHeight
     */
    private void requestFloatLayerContentViewLayout(int changedHeight) {
        if (changedHeight != 0 && mFloatLayers.size() > 0) {
            Collection<ICartFloatLayer> floatLayers = mFloatLayers.values();
            if (null != floatLayers && floatLayers.size() > 0) {
                for (ICartFloatLayer floatLayer : floatLayers) {
                    if (null != floatLayer) {
                        View layerContentView = floatLayer.getContentView();
                        if (null != layerContentView) {
                            ViewGroup.LayoutParams lp = layerContentView.getLayoutParams();
                            // Negative heights are MATCH_PARENT (-1) or WRAP_CONTENT (-2); adding
                            // a pixel delta to them would produce an unrelated size, so they are
                            // left as they are.
                            if (lp.height < 0) continue;
                            lp.height += changedHeight;
                            layerContentView.setLayoutParams(lp);
                            layerContentView.requestLayout();
                        }
                    }
                }
            }
        }
    }
}
