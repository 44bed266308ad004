/*
 * Creates non-focusable image views for nodes named "Image". It maps the "src" and "height"
 * properties onto them through WVCProperty-annotated setters, which WVCInstanceManager discovers
 * by reflection.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.view.WVCImageView;
import android.taobao.windvane.wvc.viewmanager.prop.WVCMetricsSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;

class WVCImageViewManager extends WVCViewManager<WVCImageView> {

    @Override
    public WVCImageView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        WVCImageView imageView = new WVCImageView(context, renderEngine);
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);
        return imageView;
    }

    @Override
    public String getName() {
        return "Image";
    }

    @WVCProperty(name = "src")
    public void setImageResource(final WVCImageView view, final String imgUrl) {
        // The url string is passed to setImageData exactly as received.
        view.setImageData(imgUrl);
    }

    @WVCProperty(name = "height", type = WVCMetricsSetter.class)
    public void setHeight(WVCImageView view, float height) {
        // The height is converted through PixelUtil.toPixelFromDIP, truncated to int and applied
        // as a maximum height, so the image may still end up shorter.
        view.setMaxHeight((int) PixelUtil.toPixelFromDIP(height));
    }
}
