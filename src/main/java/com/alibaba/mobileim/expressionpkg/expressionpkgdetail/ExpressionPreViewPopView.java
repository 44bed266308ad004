/*
 * Shows an image preview in a popup whose size comes from dimension resources, placed above an
 * anchor view with its arrow pointing at the anchor's center. show works out the position from the
 * anchor's on-screen rectangle and clamps it to a margin from the screen edges. It then passes the
 * arrow offset to the ExpressionPopViewFrameLayout in the layout. A repeated show while the popup
 * is open does nothing, swaps the image in place, or dismisses and reopens when the anchor
 * rectangle has moved. refreshView picks network or local loading and hides the progress bar when
 * loading ends.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;

public class ExpressionPreViewPopView implements IXExpressionPreViewPopView {

    private String lastUrl;
    private String lastPath;
    private PopupWindow popupWindow;
    private Rect rect = new Rect();
    private Rect oldRect = new Rect();
    private int w = SysUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_w);
    private int h = SysUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_h);

    public ExpressionPreViewPopView() {
    }

    private int expression_popup_padding = SysUtil.getApplication().getResources()
            .getDimensionPixelSize(R.dimen.expression_popup_padding);

    @Override
    public void show(String url, String path, View anchorView) {
        ShowParam showParam = new ShowParam(url, path);
        show(showParam, anchorView);
    }

    /**
     * Only url and path are read by show; a ShowParam built from a resource id alone has both
     * null, so show returns without displaying it.
     */
    public static class ShowParam {
        public ShowParam(int resId) {
            this.resId = resId;
        }

        public ShowParam(String url, String path) {
            this.url = url;
            this.path = path;
        }

        int resId;
        String url;
        String path;
    }

    public void show(ShowParam showParam, View anchor) {
        // The click is logged before any check, so calls that display nothing are counted too.
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_Preview");
        if (showParam.url == null && showParam.path == null) {
            return;
        }
        if (anchor == null || !anchor.isShown()) {
            return;
        }

        if (popupWindow == null) {
            initPopWindow();
        }
        //父view所在区域发生变化，重新定位
        oldRect.set(rect);
        anchor.getGlobalVisibleRect(rect);

        //popview 位置算法
        int popX = rect.left + (rect.width() - w) / 2;
        int popY = rect.top - h / 2;

        //锚点左边位置与半宽
        int offsetStart = rect.left;
        int offsetCenter = rect.width() / 2;

        int marginScreenWidth = DensityUtil.getScreenWidth() - expression_popup_padding;
        int maxPopX = marginScreenWidth - w;

        // Keeps the popup at least expression_popup_padding from both screen edges; with padding
        // 10, screen width 720 and w 200, popX stays within 10 to 510.
        if (popX < expression_popup_padding) {
            popX = expression_popup_padding;
        } else if (popX > maxPopX) {
            popX = maxPopX;
        }

        //箭头相对popview左边的位置
        int popRelativeLeft = offsetStart - anchor.getPaddingLeft() + offsetCenter - popX;

        if (popupWindow.isShowing()) {

            if (rect.equals(oldRect)) {
                //位置不变，如果图片没变，则不需要处理
                if ((showParam.url != null && showParam.url.equals(lastUrl)) || (showParam.path != null && showParam.path.equals(lastPath))) {
                    return;
                }
                //图片改变，更新view
                lastUrl = showParam.url;
                lastPath = showParam.path;
                // With the anchor unchanged, only the image and arrow are updated and the window
                // is not moved.
                refreshView(popupWindow.getContentView(), showParam, popRelativeLeft);
                return;

            } else {
                //位置改变，关闭后重新定位显示
                popupWindow.dismiss();
            }
        }

        // Recorded here and on an in-place swap, for the comparison above on later calls.
        lastUrl = showParam.url;
        lastPath = showParam.path;
        refreshView(popupWindow.getContentView(), showParam, popRelativeLeft);
        // TOP | LEFT makes popX and popY absolute window coordinates, matching the global
        // rectangle used above.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, popX, popY);

    }


    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void initPopWindow() {
        // The window size is fixed at w by h whatever size the inflated layout asks for.
        popupWindow = new PopupWindow(initView(), w, h);
        // 设置popView里面可点击
        popupWindow.setFocusable(true);
        // 使得在popView外点击是默认返回事件
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 监听关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Forwards to the overridable onDismiss hook.
                ExpressionPreViewPopView.this.onDismiss();
            }
        });
    }


    /**
     * The progress bar shows until loading ends. An empty, network or missing local path loads
     * showParam.url, and an existing local file loads directly.
     */
    private void refreshView(View contentView, final ShowParam showParam, final int popRelativeLeft) {
        // The holder is built fresh from the content view on each refresh, not cached.
        final ViewHolder viewHolder = new ViewHolder(contentView);
        ExpressionPopViewFrameLayout frameLayout = (ExpressionPopViewFrameLayout) contentView.findViewById(R.id.img_popup_frame);
        // The frame rebuilds its bubble bitmap on its next draw when this offset differs.
        frameLayout.setRelativeLeft(popRelativeLeft);

        viewHolder.progressBar.setIndeterminate(false);
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(showParam.path) || URLUtil.isNetworkUrl(showParam.path)
                || !new File(showParam.path).exists()) {
            viewHolder.gifImageView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView imageView, String s, Drawable drawable, boolean b, Object... objects) {
                    // Hiding is posted to the image view so it runs on that view's UI thread.
                    viewHolder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(viewHolder);
                        }
                    });
                }
            });

            viewHolder.gifImageView.setFailListener(new BaseImageLoadFeature.LoadFailListener() {
                @Override
                public void onFail(ImageView imageView, String s, int i) {
                    viewHolder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(viewHolder);
                        }
                    });
                }
            });

            // A false return means no load was started, so the progress bar is hidden at once.
            if (!viewHolder.gifImageView.setImageUrl(new IMImageViewConfig(showParam.url).setImageType(0))) {
                viewHolder.gifImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressBar(viewHolder);
                    }
                });
            }

        } else {
            // An existing local file is passed by path, and the progress bar is hidden without
            // waiting for a load callback.
            viewHolder.gifImageView.setImageUrl(new IMImageViewConfig(showParam.path).setImageType(0));
            dimissProgressBar(viewHolder);
        }
    }

    private void dimissProgressBar(ViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
        viewHolder.progressBar.setVisibility(View.GONE);
    }

    private View initView() {
        // Inflated with no parent; the PopupWindow supplies the size.
        return LayoutInflater.from(SysUtil.getApplication()).inflate(
                R.layout.content_expression_popview_layout, null);
    }

    /**
     * Called after each dismissal; it is empty here so subclasses can react.
     */
    protected void onDismiss() {

    }

    public static class ViewHolder {
        public ViewHolder(View rootView) {
            this.progressBar = (ProgressBar) rootView
                    .findViewById(R.id.bar_loading);
            this.gifImageView = (WXNetworkImageView) rootView.findViewById(R.id.img_gif);
        }

        ProgressBar progressBar;
        WXNetworkImageView gifImageView;
    }
}
