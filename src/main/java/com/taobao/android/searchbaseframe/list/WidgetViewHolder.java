/*
 * Combines a recycler view holder with a widget. The cell keeps the bean and position it was last
 * bound with, plus its activity, parent, style, width and model, and passes every event and
 * lifecycle call of IWidget to an inner Widget made on the same activity and parent. The inner
 * widget takes its log tag from the cell and, when its own context-destroy runs, calls the cell's
 * hook. A subclass therefore only supplies getLogTag and onBind, plus the optional hooks. Adapters
 * call bindWithData, not onBind, so getData and getDataPosition stay in step with what is shown.
 */
package com.taobao.android.searchbaseframe.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;

/**
 * A list cell: the recycler's view holder of one bean, and a widget of the list (its events reach
 * the list and the page).
 */
public abstract class WidgetViewHolder<BEAN, MODEL> extends RecyclerView.ViewHolder implements IWidget {
    protected final Activity mActivity;
    private final IWidgetHolder mParent;
    private final MODEL mModel;
    private final int mBoundWidth;
    /**
     * Does the event and lifecycle work, since the holder already extends ViewHolder and cannot
     * also extend Widget.
     */
    private final Widget mWidget;
    private ListStyle mListStyle;
    private BEAN mData;
    private int mDataPosition = -1;

    public WidgetViewHolder(@NonNull View itemView, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                            @NonNull ListStyle listStyle, int boundWidth, MODEL model) {
        super(itemView);
        mActivity = activity;
        mParent = parent;
        mListStyle = listStyle;
        mBoundWidth = boundWidth;
        mModel = model;
        // Anonymous subclass: the widget logs under the cell's tag, and its destroy runs its own
        // work first and then the cell's onCtxDestroy.
        mWidget = new Widget(activity, parent) {
            @Override
            protected String getLogTag() {
                return WidgetViewHolder.this.getLogTag();
            }

            @Override
            protected void onCtxDestroy() {
                super.onCtxDestroy();
                WidgetViewHolder.this.onCtxDestroy();
            }
        };
    }

    /** The page that holds the cell is destroyed: the cell lets go of what it holds (a player, ...). */
    public void onCtxDestroy() {
    }

    protected abstract String getLogTag();

    /** Shows the bean of that list position. */
    protected abstract void onBind(int position, BEAN bean);

    /** The cell came on screen (its list adapter tells it). */
    protected void onAttachedToWindow() {
    }

    /** The cell left the screen. */
    protected void onDetachedFromWindow() {
    }

    /**
     * Final, so the stored position and bean are set before every onBind; getData called inside
     * onBind already returns the new bean.
     */
    public final void bindWithData(int position, BEAN bean) {
        mDataPosition = position;
        mData = bean;
        onBind(position, bean);
    }

    public BEAN getData() {
        return mData;
    }

    /** The list position of the bound bean, -1 before binding. */
    public int getDataPosition() {
        return mDataPosition;
    }

    public MODEL getModel() {
        return mModel;
    }

    public ListStyle getListStyle() {
        return mListStyle;
    }

    public void setListStyle(ListStyle listStyle) {
        mListStyle = listStyle;
    }

    public int getBoundWidth() {
        return mBoundWidth;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    @Nullable
    public IWidgetHolder getParent() {
        return mParent;
    }

    @Override
    public SCore getCore() {
        // The core is the parent's; the cell keeps none of its own.
        return mParent.getCore();
    }

    @Override
    @Nullable
    public String getScopeTag() {
        return null;
    }

    @Override
    public void postEvent(Object event) {
        // Each event method below passes its arguments unchanged to the inner widget.
        mWidget.postEvent(event);
    }

    @Override
    public void subscribeEvent(Object subscriber) {
        mWidget.subscribeEvent(subscriber);
    }

    @Override
    public void unsubscribeEvent(Object subscriber) {
        mWidget.unsubscribeEvent(subscriber);
    }

    @Override
    public void postLocalEvent(Object event) {
        mWidget.postLocalEvent(event);
    }

    @Override
    public void postScopeEvent(Object event, String scope) {
        mWidget.postScopeEvent(event, scope);
    }

    @Override
    public void subscribeScopeEvent(Object subscriber, String scope) {
        mWidget.subscribeScopeEvent(subscriber, scope);
    }

    @Override
    public void unsubscribeScopeEvent(Object subscriber, String scope) {
        mWidget.unsubscribeScopeEvent(subscriber, scope);
    }

    @Override
    public void addComponent(IWidget child) {
        mWidget.addComponent(child);
    }

    @Override
    public void removeComponent(IWidget child) {
        mWidget.removeComponent(child);
    }

    @Override
    public void onCtxResumeInternal() {
        // Each lifecycle call below goes to the inner widget; whenever that widget's onCtxDestroy
        // runs, it also reaches this cell's onCtxDestroy.
        mWidget.onCtxResumeInternal();
    }

    @Override
    public void onCtxPauseInternal() {
        mWidget.onCtxPauseInternal();
    }

    @Override
    public void onCtxDestroyInternal() {
        mWidget.onCtxDestroyInternal();
    }

    @Override
    public void destroyComponent() {
        mWidget.destroyComponent();
    }
}
