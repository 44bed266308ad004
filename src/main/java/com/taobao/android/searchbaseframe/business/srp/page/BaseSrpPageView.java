/*
 * Builds the page's view tree: a FrameLayout root whose first child is a CoordinatorLayout.
 * Widgets place their views either inside the coordinator at a chosen index or directly in the
 * root frame. createView must run before any other method, because every other method uses the two
 * layouts it assigns.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.uikit.ImmersiveFrameLayout;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpPageView extends AbsView<FrameLayout, IBaseSrpPagePresenter>
    implements IBaseSrpPageView {
  private static final String LOG_TAG = BaseSrpPageView.class.getSimpleName();
  private CoordinatorLayout mCoordinatorLayout;
  private FrameLayout       mRoot;

  @Override
  public void addViewInCoordinator(View child, int pos) {
    // A position past the end is clamped to the child count, so the view is appended instead of
    // raising an index error. For example, adding at 1 into an empty coordinator inserts at 0.
    // Negative positions are passed through unchanged.
    int count = mCoordinatorLayout.getChildCount();
    if (pos > count) {
      pos = count;
    }
    mCoordinatorLayout.addView(child, pos);
  }

  @Override
  public void addViewInFrame(View child) {
    // Appends to the root, after the coordinator. FrameLayout draws later children on top, so
    // views added here overlay the coordinator.
    mRoot.addView(child);
  }

  @Override
  public void addViewInFrame(View child, int pos) {
    int count = mRoot.getChildCount();
    if (pos > count) {
      pos = count;
    }
    mRoot.addView(child, pos);
  }

  @Override
  public void removeViewInFrame(View child) {
    if (child != null){
      mRoot.removeView(child);
    }
  }

  @Override
  public void setTranslationY(float y) {
    // Only the coordinator moves; views added directly to the root frame stay where they are.
    mCoordinatorLayout.setTranslationY(y);
  }

  @Override
  public FrameLayout createView(Context context, ViewGroup container) {
    mCoordinatorLayout = new CoordinatorLayout(context);
    ViewUtil.setBackgroundColor(mCoordinatorLayout, getCore().config().page().BACKGROUND_COLOR);
    // The immersive frame is used only when the context implements the provider and reports the
    // immersive status bar as enabled; any other context gets a plain FrameLayout.
    boolean immersiveEnable = false;
    if (context instanceof IImmersiveSwitchProvider) {
      immersiveEnable = ((IImmersiveSwitchProvider) context).isImmersiveStatusBarEnabled();
    }
    if (immersiveEnable) {
      mRoot = new ImmersiveFrameLayout(context);
    } else {
      mRoot = new FrameLayout(context);
    }
    // Both -1 values are MATCH_PARENT, so the coordinator fills the root and is its first child.
    mRoot.addView(mCoordinatorLayout, -1, -1);
    mRoot.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));
    return mRoot;
  }

  @Override
  public FrameLayout getView() {
    return mRoot;
  }

  @Override
  public void setCoordinatorLayoutBgColor(int color) {
    ViewUtil.setBackgroundColor(mCoordinatorLayout, color);
  }
}
