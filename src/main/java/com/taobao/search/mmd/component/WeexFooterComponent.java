/*
 * Shows or hides a footer container according to a renderer's results: a successful render fills
 * the container and shows it, a refresh shows it again, and an error hides it. It is built with
 * null activity, lifecycle and parent, and every visibility change is skipped when the container
 * is null.
 */
package com.taobao.search.mmd.component;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.search.mmd.arch.Component;
import com.taobao.search.weex.SearchWeexInstance;
import com.taobao.search.weex.async.SearchWeexRenderer;

public class WeexFooterComponent extends Component implements SearchWeexRenderer.RenderListener {
    @Nullable
    private ViewGroup mContainerLayout;

    /**
     * Built with null activity, lifecycle and parent, around the container the footer shows in.
     */
    protected WeexFooterComponent(@Nullable ViewGroup containerLayout) {
        super(null, null, null);
        mContainerLayout = containerLayout;
    }

    public void show() {
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRenderSuccess(SearchWeexInstance weexInstance) {
        // The rendered instance is placed into the container before the container is made visible.
        SearchWeexRenderer.applyInstanceRenderContainer(mContainerLayout, weexInstance);
        show();
    }

    @Override
    public void onRefreshSuccess(SearchWeexInstance weexInstance) {
        show();
    }

    @Override
    public void onError(SearchWeexInstance weexInstance, String errCode, String msg) {
        hide();
    }
}
