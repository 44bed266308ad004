/*
 * Supplies the shop loading view, which has its own close button, as a title action. getView
 * inflates the view on its first call and returns the same view afterwards.
 * setOnCloseClickListener only takes effect once getView has run.
 */
package com.alibaba.triver.kit.pub.widget.shop;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.CloseableAction;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.TitleAction;

public class ShopLoadingAction extends TitleAction implements CloseableAction {

     private View mLoadingView;
     private View mBtnClose;

    static {
        ComponentRegistry.register(-852761395);
        ComponentRegistry.register(-2073583279);
    }

    @Override
    public View getView(Context context) {
        // The view is inflated once per instance, so a later call with another context still
        // returns the first view. DensityUtils.useSimpleLoading picks between the simple and the
        // full layout. The content is pushed below the status bar by a top margin, and the cast
        // requires its parent to be a RelativeLayout.
        if (mLoadingView == null) {
            if(DensityUtils.useSimpleLoading()){
                mLoadingView = View.inflate(context, R.layout.triver_shop_loading_simple, null);
            } else {
                mLoadingView = View.inflate(context, R.layout.triver_shop_loading, null);
            }
            View loadingContent = mLoadingView.findViewById(R.id.shop_loading_content);
            RelativeLayout.LayoutParams titleBarLp = (RelativeLayout.LayoutParams) loadingContent.getLayoutParams();
            titleBarLp.topMargin = DensityUtils.getStatusBarHeight(context);
            loadingContent.setLayoutParams(titleBarLp);
            mBtnClose = mLoadingView.findViewById(R.id.btn_click_close);
        }
        return mLoadingView;
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        // Before getView has run, mBtnClose is null and the listener is silently dropped.
        if (null != mBtnClose) {
            mBtnClose.setOnClickListener(listener);
        }
    }
}
