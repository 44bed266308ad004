/*
 * An image view tied to a CSS node that shows an image string in one of three ways. A "data:" URL
 * is decoded from base64 in place. Otherwise the string goes to the engine's registered image
 * loader together with a target size. With no loader, it goes to an async task. The node is set
 * through setNode rather than the constructor, and destroy drops both the node and the drawable.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.image.ImageAsyncTask;
import android.taobao.windvane.wvc.view.image.iImageLoader;
import android.view.animation.Animation;
import android.widget.ImageView;

public class WVCImageView extends ImageView implements IWVCView {

    private WVCCSSNode wvccssNode;
    static Animation animation;


    public WVCImageView(Context context, WVCRenderEngine wvcrenderEngine) {
        super(context);
    }


    /**
     * str must not be null, because startsWith is called on it first.
     */
    public void setImageData(String str) {
        //判断是否为dataUrl
        if (str.startsWith("data:")) {
            String base64Str = str.substring(str.indexOf(","));
            Bitmap imageBm = CommonUtils.base64ToBitmap(base64Str);
            this.setImageBitmap(imageBm);
        } else {
            //调用外部加载图片的接口
            iImageLoader imageLoader = WVCRenderEngine.getInstance().getImageLoader();
            if (imageLoader != null) {
                // The target size uses the measured size first and falls back to the node's layout
                // size. Height has one more fallback, half the viewport width. For example, an
                // unmeasured view whose node height is 0 on a 750 viewport gets h = 375. The width
                // path has no such fallback and can stay 0.
                int w = getMeasuredWidth();
                int h = 0;
                if (w == 0) {
                    w = (int) getNode().getLayoutWidth();
                }
                h = getMeasuredHeight();
                if (h == 0) {
                    h = (int) getNode().getLayoutHeight();
                    if (h == 0) {
                        h = DisplayMetricsHolder.getViewportwidth() / 2;
                    }
                }
                if (TaoLog.getLogStatus()){
                    TaoLog.d("WVCImageView","imageLoader:w:"+w+"h"+h);
                }
                // The loader turns the URL and the size into the URL it will fetch, then loads it
                // into this view.
                imageLoader.setImageByUrl(getContext(), imageLoader.decideUrl(str, w, h), this);
            } else {
                //没有注册图片处理 //处理缓存
                if (TaoLog.getLogStatus()) {
                    TaoLog.w("WVCImageView", "self defined image cache");
                }
                // The requested URL is stored as the view's tag before the task starts. The task
                // receives this view and the URL.
                setTag(str);
                ImageAsyncTask imageAsyncTask = new ImageAsyncTask(this);
                WVThreadUtil.runOnAsyncTask(imageAsyncTask, str);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return wvccssNode;
    }


    @Override
    public void setNode(WVCCSSNode node) {
        wvccssNode = node;
    }

    @Override
    public void destroy(int animDirection) {
        wvccssNode = null;
        // Clearing the drawable releases the bitmap reference when the view is torn down.
        this.setImageDrawable(null);
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
    }
}
