/*
 * Hosts a VesselView in a cart list row and loads the bound component's Weex page into it. The
 * cart engine creates holders through FACTORY. onCreateView builds the VesselView and attaches an
 * empty load listener. onBind passes the component's URL to setPageUrl, which stores it and
 * reloads only when the URL is non-empty and new, and then attaches a page callback.
 * listScrollViewInited is cleared on each reload and set the first time the container appears.
 */
package com.taobao.android.trade.cart.crossshop.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.taobao.android.trade.cart.crossshop.component.CrossShopRecommendComponent;
import com.taobao.tao.util.StringUtil;
import com.taobao.vessel.VesselView;
import com.taobao.vessel.base.VesselBaseView;
import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.callback.VesselViewCallback;
import com.taobao.vessel.utils.VesselType;

/**
 * 跨店推荐的ViewHolder，装载一个VesselView。
 */
public class CrossShopRecommendViewHolder extends AbsCartViewHolder<View, CrossShopRecommendComponent> {
    /**
     * Gives the engine a way to create this holder type, bound to CrossShopRecommendComponent.
     */
    public static final IViewHolderFactory<View, CrossShopRecommendComponent, CrossShopRecommendViewHolder>
            FACTORY = new IViewHolderFactory<View, CrossShopRecommendComponent, CrossShopRecommendViewHolder>() {
        @Override
        public CrossShopRecommendViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new CrossShopRecommendViewHolder(context, engine, CrossShopRecommendComponent.class);
        }
    };
    private VesselView mVesselView;
    private String mWeexUrl;
    /**
     * False after each URL load; onContainerAppear sets it to true.
     */
    private boolean listScrollViewInited = false;


    /**
     * All callbacks are empty, so load success, failure and completion have no effect here.
     */
    private OnLoadListener mOnLoadListener = new OnLoadListener() {
        //VesselView渲染成功
        @Override
        public void onLoadSuccess() {

        }

        //VesselView渲染失败
        @Override
        public void onLoadFailure() {

        }

        //VesselView渲染完成
        @Override
        public void onLoadComplete() {

        }
    };

    public CrossShopRecommendViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends CrossShopRecommendComponent> currentType) {
        super(context, engine, currentType);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup viewGroup) {
        mVesselView = new VesselView(mContext);
        mVesselView.setOnLoadListener(mOnLoadListener);
        // The row fills the width and copies the parent's height at creation time.
        mVesselView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewGroup.getHeight()));
        return mVesselView;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {

    }

    @Override
    protected void onBind(final CrossShopRecommendComponent component) {
        // Rebinding with the same URL skips the reload.
        this.setPageUrl(component.getWeexUrl());
        // Runs on every bind, replacing the page callback on the inner view each time.
        setVesselCallBack();
    }


    private void setVesselCallBack() {
        // The callback is attached only when the VesselView already has an inner view; otherwise
        // this bind attaches none.
        VesselBaseView vesselBaseView = (VesselBaseView) mVesselView.getVesselView();
        if (vesselBaseView != null) {
            vesselBaseView.setVesselViewCallback(new VesselViewCallback() {
                @Override
                public void onPageStart() {
                }

                @Override
                public void onPageFinish() {
                }

                @Override
                public void onReceivedError(int i, String s, String s1) {
                }

                @Override
                public void onContainerAppear() {
                    // Only the first appearance after a load changes the flag; later appearances
                    // leave it set.
                    if (!listScrollViewInited) {
                        listScrollViewInited = true;
                    }
                }
            });
        }
    }

    /**
     * 设置跨店推荐的页面url
     *
     * @param url 要加载的Weex页面URL
     */
    public void setPageUrl(String url) {
        // Null or empty URLs, and the URL already stored, are ignored; for example, a recycled row
        // bound again with the same URL keeps its current page.
        if (!StringUtil.isEmpty(url) && !url.equals(mWeexUrl)) {
            mWeexUrl = url;
            //只有的VesselView已经创建了，即onCreateView()方法已经调用了，才调用updateUrl()
            if (mVesselView != null) {
                updateUrl();
            }
        }
    }


    private void updateUrl() {
        // Clears the flag so the new page's first onContainerAppear sets it again.
        listScrollViewInited = false;
        mVesselView.loadUrl(VesselType.Weex, mWeexUrl,null);
    }


}
