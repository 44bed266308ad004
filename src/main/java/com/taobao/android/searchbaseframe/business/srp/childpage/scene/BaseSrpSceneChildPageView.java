/*
 * Builds and exposes the fixed view tree for a scene-style child page. createView creates a
 * full-size root FrameLayout that holds two full-size layers: a scene layer container at the back
 * and a swipe-refresh area on top. Inside the swipe-refresh area, a crop FrameLayout wraps the
 * list container, and a vertical sticky LinearLayout is added after it. Every field is assigned
 * only in createView, so the getters and addStickyContainerOnLayoutChangeListener return or use
 * null until createView has run.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPageView;
import com.taobao.android.searchbaseframe.business.srp.page.uikit.SwipeRefreshFrameLayout;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpSceneChildPageView extends AbsView<FrameLayout, IBaseSrpNormalChildPagePresenter> implements IBaseSrpNormalChildPageView {
    /**
     * The factory ignores its Void argument and returns a new, unbuilt view on each call;
     * createView still has to be called on the result.
     */
    public static final Creator<Void, BaseSrpSceneChildPageView> CREATOR = new Creator<Void, BaseSrpSceneChildPageView>() {
        @NonNull
        @Override
        public BaseSrpSceneChildPageView create(Void param) {
            return new BaseSrpSceneChildPageView();
        }
    };

    private LinearLayout mStickyContainer;
    private FrameLayout mListContainer;
    private SwipeRefreshFrameLayout mAuctionArea;
    private FrameLayout mListCropView;
    private FrameLayout mChildPageRootView;
    private FrameLayout mSceneLayerContainer;


    /**
     * Children are added in a fixed order because a FrameLayout draws later children above earlier
     * ones, and every layer here shares the same bounds.
     */
    @Override
    public FrameLayout createView(Context context, ViewGroup container) {
        mChildPageRootView = new FrameLayout(context);
        mChildPageRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added first, so the scene layer lies underneath the auction area, which fills the same
        // full-size bounds.
        mSceneLayerContainer = new FrameLayout(context);
        FrameLayout.LayoutParams sceneLayerContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSceneLayerContainer.setLayoutParams(sceneLayerContainerLayoutParams);
        mChildPageRootView.addView(mSceneLayerContainer);

        mAuctionArea = new SwipeRefreshFrameLayout(context);
        FrameLayout.LayoutParams auctionAreaLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAuctionArea.setLayoutParams(auctionAreaLayoutParams);
        mChildPageRootView.addView(mAuctionArea);

        // The list container is not added to the auction area directly; it is nested one level
        // deeper, inside this full-size crop view.
        mListCropView = new FrameLayout(context);
        mListCropView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAuctionArea.addView(mListCropView);

        mListContainer = new FrameLayout(context);
        mListContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListCropView.addView(mListContainer);


        // Added after the crop view, so the sticky container draws over the top of the list; its
        // height wraps its children, which are stacked vertically.
        mStickyContainer = new LinearLayout(context);
        mStickyContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams stickyContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mStickyContainer.setLayoutParams(stickyContainerLayoutParams);
        mAuctionArea.addView(mStickyContainer);

        return mChildPageRootView;
    }

    /**
     * A null listener is ignored; this must run after createView, otherwise mStickyContainer is
     * still null.
     */
    public void addStickyContainerOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        if (listener != null) {
            mStickyContainer.addOnLayoutChangeListener(listener);
        }
    }

    @Override
    public FrameLayout getView() {
        // Returns the same root that createView returned, or null before createView.
        return mChildPageRootView;
    }

    @NonNull
    public LinearLayout getStickyContainer() {
        return mStickyContainer;
    }

    @NonNull
    public FrameLayout getListContainer() {
        return mListContainer;
    }

    @NonNull
    public SwipeRefreshFrameLayout getAuctionArea() {
        return mAuctionArea;
    }

    @NonNull
    public FrameLayout getListCropView() {
        return mListCropView;
    }

    public FrameLayout getSceneLayerContainer() {
        return mSceneLayerContainer;
    }
}
