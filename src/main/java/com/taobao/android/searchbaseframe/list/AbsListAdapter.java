/*
 * Maps list positions to view types and cells for a RecyclerView. getItemViewType asks the
 * subclass for each position's bean and sends null or dynamic beans to type 0. Every other (bean
 * class, list style) pair gets a type number the first time it is seen, and onCreateViewHolder
 * turns that number back into its class for the cell factory, falling back to an empty cell.
 * Binding hands the bean to the holder, and attach and detach are passed on to it. The notify
 * methods only report ranges, so the subclass's data must already be changed when they are called.
 */
package com.taobao.android.searchbaseframe.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycler adapter of a result list: each bean class, per list style, is a view type whose cell the cell
 * factory makes for the list's style; dynamic (template) beans share one type, made by
 * createWeexViewHolder. A bean with no cell gets an empty one.
 */
public abstract class AbsListAdapter<MODEL> extends RecyclerView.Adapter<WidgetViewHolder> {
    /**
     * Type 0 is kept for dynamic and null beans, so every registered pair is numbered from 1.
     */
    private static final int TYPE_DYNAMIC = 0;

    private final CellFactory mCellFactory;
    private final Activity mActivity;
    private final IWidgetHolder mParent;
    private final MODEL mModel;
    /**
     * Parallel lists: index i holds the bean class and style of view type i + 1. Entries are only
     * ever added, so a type number keeps meaning the same pair for the adapter's life.
     */
    private final List<Class<?>> mTypes = new ArrayList<>();
    private final List<ListStyle> mTypeStyles = new ArrayList<>();
    /**
     * The style that new view types are recorded with and that new cells are made with.
     */
    private ListStyle mListStyle;
    private int mBoundWidth;

    public AbsListAdapter(@NonNull CellFactory cellFactory, @NonNull ListStyle style, @NonNull Activity activity,
                          @NonNull IWidgetHolder parent, int boundWidth, @NonNull MODEL model) {
        mCellFactory = cellFactory;
        mListStyle = style;
        mActivity = activity;
        mParent = parent;
        mBoundWidth = boundWidth;
        mModel = model;
    }

    public abstract Object getItemData(int position);

    public abstract WeexBean getWeexBean(int position);

    public abstract boolean isDynamicType(Object bean);

    protected abstract WidgetViewHolder createWeexViewHolder(ViewGroup parent);

    public Activity getActivity() {
        return mActivity;
    }

    public IWidgetHolder getParent() {
        return mParent;
    }

    public MODEL getModel() {
        return mModel;
    }

    public ListStyle getListStyle() {
        return mListStyle;
    }

    /** A new style makes new cells. */
    public void setListStyle(ListStyle listStyle) {
        // Types are keyed by style as well, so after the refresh each bean maps to a type of the
        // new style and the recycler makes fresh cells instead of reusing cells of the old style.
        mListStyle = listStyle;
        notifyDataSetChanged();
    }

    public int getBoundWidth() {
        return mBoundWidth;
    }

    /**
     * Only cells made after this call see the new width; nothing is refreshed here.
     */
    public void setBoundWidth(int boundWidth) {
        mBoundWidth = boundWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with types [A/grid], a B bean in grid style is not found, is appended at index
        // 1 and gets type 2; a later A bean in list style gets type 3 rather than type 1.
        Object bean = getItemData(position);
        if (bean == null || isDynamicType(bean)) {
            return TYPE_DYNAMIC;
        }
        int index = -1;
        for (int i = 0; i < mTypes.size(); i++) {
            // Class and style are compared by identity, so a subclass of a known bean class gets
            // its own type.
            if (mTypes.get(i) == bean.getClass() && mTypeStyles.get(i) == mListStyle) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            mTypes.add(bean.getClass());
            mTypeStyles.add(mListStyle);
            index = mTypes.size() - 1;
        }
        // Shifted by one past TYPE_DYNAMIC.
        return index + 1;
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WidgetViewHolder holder = null;
        if (viewType == TYPE_DYNAMIC) {
            holder = createWeexViewHolder(parent);
        } else {
            // viewType - 1 undoes the shift made in getItemViewType. The factory looks its creator
            // up by the style in the pack, which is the adapter's current style.
            holder = mCellFactory.create(mTypes.get(viewType - 1), new CellFactory.CellWidgetParamsPack(
                    mActivity, mParent, parent, mListStyle, mBoundWidth, mModel));
        }
        // A type with no registered creator, or a subclass that returns no template cell, gets a
        // bare View whose binding does nothing, so the recycler never receives a null holder.
        return holder != null ? holder : new EmptyViewHolder(new View(mActivity), mActivity, mParent, mListStyle, mBoundWidth, mModel);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
        // bindWithData stores the position and bean on the holder before its onBind runs.
        holder.bindWithData(position, getItemData(position));
    }

    /** cellsCount cells were added at the end of the list. */
    public void addDataListWithNotify(int cellsCount, RecyclerView recycler) {
        // The data must already hold the new cells: with 20 items now and 5 just added, the
        // inserted range starts at 15.
        notifyItemRangeInserted(getItemCount() - cellsCount, cellsCount);
    }

    public void insertCellWithNotify(int index, int length, RecyclerView recycler) {
        notifyItemRangeInserted(index, length);
    }

    public void removeCellWithNotify(int index, int length, RecyclerView recycler) {
        notifyItemRangeRemoved(index, length);
    }

    public void changeCellWithNotify(int index, int length, RecyclerView recycler) {
        notifyItemRangeChanged(index, length);
    }

    /** The cell of a bean that no creator makes: it shows nothing. */
    @Override
    public void onViewAttachedToWindow(@NonNull WidgetViewHolder holder) {
        // Lets the cell start work that is tied to being on screen.
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull WidgetViewHolder holder) {
        // Lets the cell stop work that is tied to being on screen.
        holder.onDetachedFromWindow();
    }

    private static class EmptyViewHolder extends WidgetViewHolder<Object, Object> {
        EmptyViewHolder(View itemView, Activity activity, IWidgetHolder parent, ListStyle listStyle, int boundWidth, Object model) {
            super(itemView, activity, parent, listStyle, boundWidth, model);
        }

        @Override
        protected String getLogTag() {
            return "EmptyViewHolder";
        }

        @Override
        protected void onBind(int position, Object bean) {
        }
    }
}
