/*
 * Shows a Weex-rendered view inside a page component. bindingCSS converts the styled width and
 * height to dip, and bindingData reads a view description from the data and renders it at that
 * size into the component's frame layout. Before rendering, any previous Weex instance is
 * destroyed and its views are removed, so rebinding shows only the latest render. The render
 * listener adds the created view to the layout and ignores success, refresh and error callbacks.
 */
package com.taobao.android.shop.features.homepage.view.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

public class ShopWeexWAView extends WeAppComponent{

    private WXSDKInstance weexInstance;
    private int height;
    private int width;
    private FrameLayout viewGroup;
    private String viewDes;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        height = ViewUtils.px2dipByWidth(mStyleManager.getHeight());
        width = ViewUtils.px2dipByWidth(mStyleManager.getWidth());
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        viewDes = mDataManager.getStringFromDataBinding("viewDes");
        // Destroying the old instance and clearing the layout keeps a second bind from stacking
        // views.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
            viewGroup.removeAllViews();
        }
        weexInstance = new WXSDKInstance(context);
        weexInstance.registerRenderListener(new WeexRenderImp());
        // Rendering uses the dip width and height from bindingCSS, so it relies on that step
        // having run first.
        weexInstance.render(viewDes,width,height);
    }

    @Override
    protected void initView() {
        view = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        viewGroup = (FrameLayout) view;
    }

    /**
     * Passes null for every base constructor argument.
     */
    protected ShopWeexWAView(){
        super(null,null,null,null,null);
    }

    private class WeexRenderImp implements IWXRenderListener{
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Each created view is appended to the layout cleared in bindingData.
            viewGroup.addView(view);
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {

        }
    }

}
