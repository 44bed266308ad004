/*
 * Lays out every row of a ListAdapter inside a vertical LinearLayout, with no scrolling or
 * recycling, and puts a divider view between consecutive rows. setAdapter swaps the registered
 * DataSetObserver and clears the children, but rows appear only when updateView runs, either
 * called directly or through the observer on an adapter change. Each item view is clickable and
 * routes clicks through onClick, which turns the child index back into an adapter position.
 */
package com.taobao.milavan.logistic.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import tb.ComponentRegistry;

public class ShowAllListView extends LinearLayout implements View.OnClickListener{
    protected ListAdapter mAdapter;
    protected AdapterDataObserver mDataSetObserver;
    /**
     * Height in pixels for each divider. This value and the divider drawable are read only when a
     * divider is created, so later changes affect only new dividers.
     */
    private int mDividerHeight = 1;
    private Drawable mDividerDrawable;
    private int mSelectorResId = 0;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    static {
        ComponentRegistry.register(2109223095);
        ComponentRegistry.register(-1201612728);
    }

    public ShowAllListView(Context context) {
        super(context);
        init();
    }

    public ShowAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        mDividerDrawable = new ColorDrawable(0xffe5e5e5);
    }

    public void setDividerHeight(int ht){
        mDividerHeight = ht;
    }

    public void setDivider(Drawable drawable){
        mDividerDrawable = drawable;
    }

    public void setSelectorResId(int selectorResId){
        mSelectorResId = selectorResId;
    }

    /**
     * Children are cleared but not rebuilt here, so rows show up on the next updateView. The same
     * observer instance is reused across adapters.
     */
    public void setAdapter(ListAdapter adapter){
        if (mAdapter != null){
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        mAdapter = adapter;
        if (mDataSetObserver == null){
            mDataSetObserver = new AdapterDataObserver();
        }
        mAdapter.registerDataSetObserver(mDataSetObserver);
    }

    public ListAdapter getAdapter(){
        return mAdapter;
    }

    /**
     * Children alternate item and divider, with no divider after the last item. Rows without an
     * existing child are inflated without a convertView and appended; existing rows are rebound.
     */
    public void updateView(){
        int count = mAdapter.getCount();
        int childCount = getChildCount();
        int i = 0;
        for (int index = 0; index < count; index++){
            if (2 * index >= childCount){
                // An odd child count means the old list ended on an item with no trailing divider,
                // so one is added before appending. Example: 2 items gave 3 children; with 3
                // items, index 2 gives 4 == 3 + 1, so a divider becomes child 3.
                if (index > 0 && 2 * index == childCount + 1){
                    insertDivider();
                }
                View childView = mAdapter.getView(index,null,ShowAllListView.this);
                if (mSelectorResId != 0){
                    childView.setBackgroundResource(mSelectorResId);
                }
                childView.setClickable(true);
                childView.setOnClickListener(ShowAllListView.this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                // Keeps the adapter's own layout params if it set any; otherwise the row fills the
                // width and wraps its height.
                if (childView.getLayoutParams() == null){
                    addView(childView,params);
                }else{
                    addView(childView);
                }

                // i always equals index, so every appended item except the last gets a trailing
                // divider.
                if (i != count - 1){
                    insertDivider();
                }
            }else{
                // Shows the item and its preceding divider again, in case an earlier, shorter
                // update hid them.
                getChildAt(2 * index).setVisibility(View.VISIBLE);
                if (index > 0){
                    getChildAt(2 * index - 1).setVisibility(View.VISIBLE);
                }
                View itemView = mAdapter.getView(index, getChildAt(2 * index), this);
                if (mSelectorResId != 0)
                    itemView.setBackgroundResource(mSelectorResId);
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            }

            i++;
        }

        // Children after the last item are hidden with GONE rather than removed.
        for (int j = Math.max(2 * i - 1, 0); j < childCount; j++){
            getChildAt(j).setVisibility(View.GONE);
        }
    }

    private void insertDivider(){
        View dividerView = new View(getContext());
        LayoutParams params = new LayoutParams (LayoutParams.MATCH_PARENT,mDividerHeight);
        dividerView.setBackgroundDrawable(mDividerDrawable);
        addView(dividerView, params);
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The AdapterView argument is null, and the id passed is the view's id rather than an
        // adapter item id.
        if (mOnItemClickListener != null){
            // children alternate item / divider, so the item position is half the child index
            mOnItemClickListener.onItemClick(null,view,indexOfChild(view)/ 2, view.getId());
        }
    }

    public class AdapterDataObserver extends DataSetObserver{
        {
            ComponentRegistry.register(-57576788);
        }

        public AdapterDataObserver(){

        }

        /**
         * Rebuilds from the adapter on notifyDataSetChanged. Invalidation does nothing and leaves
         * the current children in place.
         */
        @Override
        public void onChanged(){
            updateView();
        }

        @Override
        public void onInvalidated(){

        }
    }
}
