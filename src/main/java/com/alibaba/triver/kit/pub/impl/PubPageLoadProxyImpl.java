/*
 * Picks the title bar for a Triver app and swaps it when a page is attached. getTitleBar builds a
 * new bar from the app's frame type, biz type, sub biz type and Weex flag. attachPage walks the
 * same checks in the same order. When the given bar has the wrong type, it hides that bar and
 * builds the right type on the same content view before attaching the page. If the two check
 * orders drifted apart, attachPage would replace the bar that getTitleBar made.
 */
package com.alibaba.triver.kit.pub.impl;

import android.content.Context;

import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.pub.widget.brand.BrandZoneTitleBar;
import com.alibaba.triver.kit.pub.widget.normal.NormalTitleBar;
import com.alibaba.triver.kit.pub.widget.pub.PubTitleBar;
import com.alibaba.triver.kit.pub.widget.shop.ShopTitleBar;
import com.alibaba.triver.kit.widget.CommonTitleBar;
import com.alibaba.triver.kit.widget.SimpleTitleBar;
import com.alibaba.triver.triver_weex.impl.WeexPageLoadProxyImpl;
import com.alibaba.triver.triver_weex.impl.WeexTitleBar;
import com.alibaba.triver.utils.CommonUtils;

import tb.ComponentRegistry;
import tb.ITitleView;
import tb.TriverApp;
import tb.TriverPage;

public class PubPageLoadProxyImpl extends WeexPageLoadProxyImpl {
    static {
        ComponentRegistry.register(257705002);
    }

    @Override
    public ITitleView getTitleBar(Context context, TriverApp page) {
        ITitleView titleBar = null;
        // The first match wins. A non-Weex pub frame gets PubTitleBar even when the sub biz type
        // is "14". Biz type "8" with sub biz type "6" gets NormalTitleBar. Sub biz type "14" gets
        // ShopTitleBar and "16" gets BrandZoneTitleBar, whatever the biz type. Everything else
        // goes by the Weex flag, then the frame type, then the common-bar switch.
        if (FrameType.isPubFrame(page.getFrameType()) && !page.isWeex()) {
            titleBar = new PubTitleBar(context);
        } else if("8".equals(page.getBizType()) && "6".equals(page.getSubBizType())) {
            titleBar = new NormalTitleBar(context);
        } else if("14".equals(page.getSubBizType())){
            titleBar = new ShopTitleBar(context);
        } else if("16".equals(page.getSubBizType())) {
            titleBar = new BrandZoneTitleBar(context);
        } else {
            if (page.isWeex()) {
                titleBar = new WeexTitleBar(context, page);
            } else {
                if (FrameType.isSimpleFrame(page.getFrameType())) {
                    titleBar = new SimpleTitleBar(context);
                } else if (FrameType.isCommonFrame(page.getFrameType())) {
                    titleBar = new CommonTitleBar(context);
                } else {
                    if (CommonUtils.useCommonTitleBar()) {
                        titleBar = new CommonTitleBar(context);
                    } else {
                        titleBar = new NormalTitleBar(context);
                    }
                }
            }
        }
        return titleBar;
    }

    @Override
    public ITitleView attachPage(ITitleView titleBar, TriverPage page) {
        // In each branch that swaps bars, onHide is called on the old bar first, and the
        // replacement is built on the old bar's content view.
        if (FrameType.isPubFrame(page.getApp().getFrameType()) && !page.getApp().isWeex()) {
            if (!(titleBar instanceof PubTitleBar)) {
                titleBar.onHide();
                titleBar = new PubTitleBar(titleBar.getContentView());
            }
            titleBar.attachPage(page);
        } else if("8".equals(page.getApp().getBizType()) && "6".equals(page.getApp().getSubBizType())) {
            if (!(titleBar instanceof NormalTitleBar)) {
                titleBar.onHide();
                titleBar = new NormalTitleBar(titleBar.getContentView());
            }
            titleBar.attachPage(page);
        } else if("14".equals(page.getApp().getSubBizType())){
            if (!(titleBar instanceof ShopTitleBar)) {
                titleBar.onHide();
                titleBar = new ShopTitleBar(titleBar.getContentView());
            }
            titleBar.attachPage(page);
        } else if ("16".equals(page.getApp().getSubBizType())){
            if (!(titleBar instanceof BrandZoneTitleBar)) {
                titleBar.onHide();
                titleBar = new BrandZoneTitleBar(titleBar.getContentView());
            }
            titleBar.attachPage(page);
        } else {
            // A Weex app keeps whatever bar it was given; there is no type check here.
            if (page.getApp().isWeex()) {
                titleBar.attachPage(page);
            } else {
                if (FrameType.isSimpleFrame(page.getApp().getFrameType())) {
                    if (!(titleBar instanceof SimpleTitleBar)) {
                        titleBar.onHide();
                        titleBar = new SimpleTitleBar(titleBar.getContentView());
                    }
                    titleBar.attachPage(page);
                } else if (FrameType.isCommonFrame(page.getApp().getFrameType())) {
                    // A bar that is not a CommonTitleBar, or that is a NormalTitleBar, is replaced
                    // with a CommonTitleBar.
                    if (!(titleBar instanceof CommonTitleBar) || titleBar instanceof NormalTitleBar) {
                        titleBar.onHide();
                        titleBar = new CommonTitleBar(titleBar.getContentView());
                    }
                    titleBar.attachPage(page);
                } else {
                    // In this fallback case the bar is always hidden and rebuilt, even when it
                    // already has the chosen type, so each attach gets a new bar.
                    titleBar.onHide();
                    if (CommonUtils.useCommonTitleBar()) {
                        titleBar = new CommonTitleBar(titleBar.getContentView());
                    } else {
                        titleBar = new NormalTitleBar(titleBar.getContentView());
                    }
                    titleBar.attachPage(page);
                }
            }
        }
        return titleBar;
    }
}
