/*
 * Estimates how much of a view tree is drawn, as a fraction where 1 means done, by walking the
 * hierarchy from the container. drawCalculate scores each view. Off-screen, hidden or stub views
 * score 0, as do empty lists, unloaded web views, images without an uncounted valid drawable, and
 * empty text. Short views and other leaves score 1. For a view group, children scoring above 0.8
 * are collected as ViewInfo and passed, with the partly drawn descendants' infos, to
 * LineTreeCalculator for a coverage value. drawableCache makes each drawable count once per
 * calculate call. editFocus, set by any EditText visited, makes calculate return 1.
 */
package com.taobao.monitor.impl.data;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.monitor.logger.Logger;
import com.taobao.monitor.impl.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HomepageCanvasCalculator implements ICalculator {

    /**
     * Drawables already counted in the current pass. An ImageView sharing a drawable with an
     * earlier one falls back to its background, and the set is emptied at the end of calculate.
     */
    private HashSet<Drawable> drawableCache = new HashSet<>();

    private boolean editFocus = false;

    /**
     * View where the recursive walk starts.
     */
    private final View container;

    /**
     * Reference view for the visible-area checks and the positions held in ViewInfo.
     */
    private final View rootView;

    public HomepageCanvasCalculator(View container, View rootView) {
        this.container = container;
        this.rootView = rootView;
    }

    /**
     * Collects into clildren the ViewInfo of descendants judged drawn, and the caller recycles
     * them.
     */
    private float drawCalculate(View view, List<ViewInfo> clildren) {

        if (!ViewUtils.isInVisibleArea(view, rootView)) {
            return 0;
        }

        // 高度不到全屏的1/20
        if (view.getHeight() < ViewUtils.screenHeight / 20) {
            // This test comes before the visibility test. With a screen 1920 px high the threshold
            // is 96 px, so an 80 px view scores 1 whatever its visibility.
            return 1;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // stub 直接跳过
        if (view instanceof ViewStub) {
            return 0;
        }

        // 是否ViewGroup
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            // ListView/recycler没数据
            if (viewGroup instanceof AbsListView || view instanceof RecyclerView || viewGroup instanceof ViewPager) {
                if ((viewGroup instanceof AbsListView)) {
                    Adapter adapter = ((AbsListView) view).getAdapter();
                    if (adapter == null || adapter.getCount() == 0) {
                        Logger.i("DrawCalculator2","adapter zero",view.getClass().getSimpleName());
                        return 0;
                    }
                } else if (viewGroup instanceof RecyclerView) {
                    RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
                    if (adapter == null || adapter.getItemCount() == 0) {
                        Logger.i("DrawCalculator2","adapter zero",view.getClass().getSimpleName());
                        return 0;
                    }
                }
            }

            // webview 没有加载完成
            else if (viewGroup instanceof WebView) {
                // A web view scores all or nothing, depending on whether its load has finished.
                if (DefaultWebView.INSTANCE.isWebViewLoadFinished((WebView) viewGroup)) {
                    return 1;
                } else {
                    return 0;
                }
            }
            else if (WebViewProxy.INSTANCE.isWebView(viewGroup)) {
                if (WebViewProxy.INSTANCE.isWebViewLoadFinished(viewGroup)) {
                    return 1;
                } else {
                    return 0;
                }
            }

            // 计算子view
            View[] children = ViewUtils.getChildren(viewGroup);
            if (children == null) {
                return 0;
            }
            int pass = 0;
            int childSize = 0;
            for (View child : children) {
                if (child == null) {
                    // The loop stops at the first null entry, so later entries are neither counted
                    // nor scored.
                    break;
                }
                childSize++;
                // Each child gets its own list, so that its descendants' infos can be dropped if
                // the child counts as a whole.
                List<ViewInfo> temp = new ArrayList<>();
                float result = drawCalculate(child, temp);
                // A child above 0.8 is represented by one ViewInfo and its descendants' infos are
                // recycled. Otherwise those infos are passed up so the parent can measure the
                // drawn parts.
                if (result > 0.8f) {
                    pass += 1;
                    ViewInfo viewInfo = ViewInfo.obtain(child, rootView);
                    clildren.add(viewInfo);
                    for (ViewInfo v : temp) {
                        v.recycle();
                    }
                } else {
                    clildren.addAll(temp);
                }
            }
            // 高度不到全屏的1/8
            if (view.getHeight() < ViewUtils.screenHeight / 8 && (viewGroup instanceof LinearLayout || viewGroup instanceof RelativeLayout)) {
                if (childSize == pass && childSize != 0) {
                    return 1;
                }
            }

            // Coverage comes from LineTreeCalculator, built with 30 dp converted to pixels, over
            // the collected child infos.
            LineTreeCalculator lineTreeCalculator = new LineTreeCalculator(DeviceUtils.dip2px(30));
            float per = lineTreeCalculator.calculate(viewGroup, clildren, rootView);
            // Values above 0.8 round up to 1, so 0.85 becomes 1 while 0.6 stays 0.6.
            per = per > 0.8f ? 1 : per;
            return per;
        }

        // ImageView 有bitmap
        else if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            // DrawableWrapper exists only from API 23, so unwrapping is done only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (d instanceof DrawableWrapper) {
                    d = ((DrawableWrapper) d).getDrawable();
                }
            }
            if (isValidDrawable(d) && !drawableCache.contains(d)) {
                drawableCache.add(d);
                return 1;
            } else {
                Drawable background = view.getBackground();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (background instanceof DrawableWrapper) {
                        background = ((DrawableWrapper) background).getDrawable();
                    }
                }
                // background drawable
                if (isValidDrawable(background) && !drawableCache.contains(background)) {
                    drawableCache.add(background);
                    return 1;
                }
            }
            // 其它情况返回0
            return 0;
        }

        else if (view instanceof TextView) {
            if (view instanceof EditText) {
                // An EditText always scores 1, whatever its text. editFocus takes the focusability
                // of the last EditText visited.
                editFocus = view.isFocusable();
                return 1;
            }
            return ((TextView) view).getText().toString().isEmpty() ? 0 : 1;
        }

        // Any other leaf view is assumed drawn.
        return 1;
    }

    /**
     * Only these five drawable types count as content; a ColorDrawable, for example, does not
     * count.
     */
    private boolean isValidDrawable(Drawable d) {
        return d instanceof BitmapDrawable
                || d instanceof NinePatchDrawable
                || d instanceof AnimationDrawable
                || d instanceof ShapeDrawable
                || d instanceof PictureDrawable
                ;
    }

    @Override
    public float calculate() {
        List<ViewInfo> children = new ArrayList<>();
        float percent = drawCalculate(container, children);
        // The infos handed back by drawCalculate belong to this method and are recycled once the
        // value is computed.
        for (ViewInfo child : children) {
            // clean viewinfo
            child.recycle();
        }
        drawableCache.clear();

        // Any focusable EditText seen overrides the measured fraction.
        if (editFocus) return 1;
        return percent;
    }
}
