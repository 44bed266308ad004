/*
 * Supplies page-level UI pieces chosen by the app's frame type: a title bar, its height, a loading
 * spinner and an error view. getTitleBar picks the bar class by checking tools first, then shop,
 * and falls back to the default bar. attachPage reuses a bar whose class already matches the
 * page's frame type and otherwise rewraps its content view in the right class.
 * getDefaultTitleBarHeight combines a dimension resource with the status bar height, so its result
 * is in pixels.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.widget.DefaultTitleBar;
import com.alibaba.triver.kit.widget.ShopTitleBar;
import com.alibaba.triver.kit.widget.ToolsTitleBar;
import com.alibaba.triver.kit.widget.action.ErrorAction;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.component.TBCircularProgress;

import tb.ComponentRegistry;
import tb.LoadingView;
import tb.TriverApp;
import tb.TriverPage;
import tb.TriverWidget;

@Keep
public class PageLoadProxyImpl implements IPageLoadProxy {
    static {
        ComponentRegistry.register(-1738747015);
        ComponentRegistry.register(-1054520043);
    }

    @Override
    public TriverWidget getTitleBar(Context activity, TriverApp app) {
        // Tools is tested before shop, so a frame type that matched both would get ToolsTitleBar.
        if (FrameType.isTools(app.getFrameType())) {
            return new ToolsTitleBar(activity);
        } else if (FrameType.isShop(app.getFrameType())) {
            return new ShopTitleBar(activity);
        } else {
            return new DefaultTitleBar(activity);
        }
    }

    @Override
    public TriverWidget attachPage(TriverWidget titleBar, TriverPage page) {
        // Fast path: the bar's class already matches the page's frame type, so it is just
        // re-attached and returned unchanged.
        if ((FrameType.isShop(page.getApp().getFrameType())
                && titleBar instanceof ShopTitleBar)
                || (FrameType.isTools(page.getApp().getFrameType())
                && titleBar instanceof ToolsTitleBar)
                || (FrameType.isDefault(page.getApp().getFrameType())
                && titleBar instanceof DefaultTitleBar)) {
            titleBar.attachPage(page);
            return titleBar;
        }
        // On a mismatch, the old bar is hidden and its content view is wrapped in the matching
        // class. A frame type that is not tools, shop or default always falls to the
        // DefaultTitleBar branch, even when the bar is already a DefaultTitleBar.
        if (FrameType.isTools(page.getApp().getFrameType())) {
            titleBar.onHide();
            titleBar = new ToolsTitleBar(titleBar.getContentView());
        } else if (FrameType.isShop(page.getApp().getFrameType())) {
            titleBar.onHide();
            titleBar = new ShopTitleBar(titleBar.getContentView());
        } else {
            titleBar.onHide();
            titleBar = new DefaultTitleBar(titleBar.getContentView());
        }
        titleBar.attachPage(page);
        return titleBar;
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, TriverApp app) {
        // Starts from the base bar height. The default frame, and any tools frame whose bizType is
        // neither "14" nor "16", switch to the _pri dimension instead.
        int actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
        if (app != null) {
            if (FrameType.isDefault(app.getFrameType())) {
                actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
            }
            if (FrameType.isTools(app.getFrameType())) {
                if (!"14".equals(app.getBizType())
                        && !"16".equals(app.getBizType())) {
                    actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height_pri);
                }
            }
        }
        // From KitKat on, the status bar height is added, minus 3 dp when the ro.miui.notch
        // property is "1". Example: a 100 px bar with a 60 px status bar gives 160 px, less 3 dp
        // converted to pixels on such a device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionBarHeight += DensityUtils.getStatusBarHeight(context);
            if ("1".equals(DensityUtils.getSystemProperty("ro.miui.notch"))) {
                actionBarHeight -= DensityUtils.dip2px(context, 3);
            }
        }
        return actionBarHeight;
    }

    @Override
    public LoadingView getLoadingView(Context context, TriverPage page) {
        // A 100 by 100 dp circular progress is centered in a frame that fills its parent; the
        // returned LoadingView only sets text, exposes that frame and toggles its clickability.
        final TBCircularProgress progress = new TBCircularProgress(context);
        final FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100));
        lp.gravity = Gravity.CENTER;
        progress.setLayoutParams(lp);
        container.addView(progress);
        return new LoadingView() {
            @Override
            public void setText(String text) {
                progress.setProgressText(text);
            }

            @Override
            public View getView() {
                return container;
            }

            @Override
            public void setClickable(boolean clickable) {
                if (clickable) {
                    container.setClickable(true);
                } else {
                    container.setClickable(false);
                }
            }
        };
    }

    @Override
    public View getErrorView(Context activity, TriverPage page, ErrorInfo errorInfo) {
        ErrorAction errorAction  = new ErrorAction();
        errorAction.attatchPage(page);
        View view = errorAction.getView(activity);
        errorAction.showError(errorInfo,false);
        return view;
    }
}
