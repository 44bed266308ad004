/*
 * Base view holder for search result cells that takes part in the Rx component tree: each holder
 * owns an RxComponentCore created and initialised in the constructor. attachToCurrentPage binds
 * the core to a page lifecycle and a parent component and hands over the datasource and list style
 * that subclasses read while rendering; detachFromCurrentPage undoes both bindings. Events sent
 * through emitEvent go out through the core, and the nested event classes are the cell events that
 * subclasses send.
 */
package com.taobao.search.mmd.viewholder.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

public abstract class SearchBaseViewHolder<T extends SearchListBaseBean> extends RecyclerView.ViewHolder implements IRxComponent {

  private RxComponentCore mRxComponentCore;

  protected SearchDatasource mDatasource;

  @Nullable
  protected ListStyle mStyle;

  private IRxComponent mParentComponent;

  protected Activity mActivity;

  public SearchBaseViewHolder(@NonNull Activity activity, View view) {
    super(view);
    this.mActivity = activity;
    mRxComponentCore = new RxComponentCore(this);
    mRxComponentCore.init();
  }

  /**
   * Call before render so style and datasource are set; the lifecycle is always bound, the parent
   * only when it is not null.
   */
  public void attachToCurrentPage(IRxLifecycleProvider lifecycle, IRxComponent parent, SearchDatasource datasource,
                                  @Nullable ListStyle style) {
    this.mStyle = style;
    this.mDatasource = datasource;
    mRxComponentCore.bindLifecycle(lifecycle);
    mParentComponent = parent;
    if (mParentComponent != null) {
      mRxComponentCore.bindParent(parent.getComponentCore());
    }
  }

  public void detachFromCurrentPage() {
    mRxComponentCore.unbindLifecycle();
    mRxComponentCore.unbindParent();
  }

  public IRxComponent getParentComponent() {
    return mParentComponent;
  }

  @NonNull
  public Context getContext() {
    // Returns the application context of the holding activity rather than the activity itself.
    return mActivity.getApplicationContext();
  }

  public abstract void render(T bean, int position);


  @Override
  public void onRxPause() {
  }

  @Override
  public void onRxResume() {
  }

  @Override
  public void onRxDestroy() {
  }

  @Override
  public void registerRxEventActions() {
  }

  @Nullable
  public View findView(@IdRes int id) {
    // Returns null instead of throwing when there is no item view.
    return this.itemView == null ? null : this.itemView.findViewById(id);
  }

  @Nullable
  @Override
  public RxComponentCore getComponentCore() {
    return mRxComponentCore;
  }


  ///////////////////////自定义事件////////////////////////////////
  public void emitEvent(RxComponentEvent event) {
    mRxComponentCore.emitEvent(event);
  }

  public static class CellRenderEvent extends RxComponentEvent {
    /**
     * The holder that is rendering, set by the sender so listeners can reach it.
     */
    public RecyclerView.ViewHolder holder;
  }

  public static class CellClickEvent extends RxComponentEvent {

  }

  public static class CellLongPressEvent extends RxComponentEvent {

    public AuctionBaseBean bean;

    public ViewGroup itemView;

    public SearchBaseViewHolder viewHolder;

  }

  public static class CellMoreButtonClickEvent extends RxComponentEvent {

    public int position;

    public SearchListBaseBean bean;

    public ViewGroup itemView;

    public SearchBaseViewHolder viewHolder;
  }

  public static class VideoClickEvent extends RxComponentEvent {

  }

  public static class JumpToTabEvent extends RxComponentEvent {

  }

  public static class FirstCellPreDrawEvent extends RxComponentEvent {

  }


}
