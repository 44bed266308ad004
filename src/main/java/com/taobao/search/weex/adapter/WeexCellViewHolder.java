/*
 * Binds one Weex-drawn row of the list. The render method destroys the previous renderer and its
 * views, then starts a new SearchWeexRenderer with this holder as its listener. The renderer's
 * callbacks then decide the row: a first render puts the page into the FrameLayout and shows it, a
 * refresh only shows it again, and an error hides it. onRxDestroy releases the last renderer.
 */
package com.taobao.search.weex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.weex.SearchWeexInstance;
import com.taobao.search.weex.async.SearchWeexRenderer;
import com.taobao.search.weex.data.WeexCellBean;
import com.taobao.search.weex.util.WeexDataGenerator;

/**
 * A row of the list that its Weex template draws: the renderer puts the rendered page into the
 * row; a row whose render fails hides.
 */
public class WeexCellViewHolder extends SearchBaseViewHolder<WeexCellBean> implements SearchWeexRenderer.RenderListener {

    private SearchWeexRenderer mRenderer;

    public WeexCellViewHolder(Activity activity, ViewGroup parent) {
        super(activity, new FrameLayout(activity));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void render(WeexCellBean bean, int position) {
        // A reused holder still holds the previous row's renderer, so that renderer is destroyed
        // before its views are removed and the new one is built.
        if (mRenderer != null) {
            mRenderer.destroy();
        }
        ((FrameLayout) itemView).removeAllViews();
        // Without a template bean there is nothing to draw, so the row collapses with GONE instead
        // of keeping space.
        if (bean == null || bean.weexStandardBean == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        mRenderer = new SearchWeexRenderer(mActivity, mDatasource, this);
        mRenderer.render(bean.weexStandardBean, WeexDataGenerator.generateWeexData(bean.weexStandardBean));
    }

    @Override
    public void onRenderSuccess(SearchWeexInstance weexInstance) {
        SearchWeexRenderer.applyInstanceRenderContainer((FrameLayout) itemView, weexInstance, true);
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshSuccess(SearchWeexInstance weexInstance) {
        // A refresh keeps the page already placed in the row, so only visibility is restored.
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(SearchWeexInstance weexInstance, String errCode, String msg) {
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void onRxDestroy() {
        if (mRenderer != null) {
            mRenderer.destroy();
            // Clearing the field keeps a later render from destroying the same renderer a second
            // time.
            mRenderer = null;
        }
    }
}
