/*
 * Keeps an ordered stack of tabs inside a parent layout inflated from qui_hierarchy_tab_layout.
 * Each addTab appends a full-width tab of normal tab height and records it in mDataList. Clicking
 * a tab removes every tab added after it, from both the list and the layout, restyles the clicked
 * tab and then calls its own listener, so the list always ends at the most recently selected tab.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 层级树状tab
 */
public class CoHierarchyTab extends LinearLayout {
    private Context mContext;
    private LinearLayout mParentLayout;
    private List<HierarchyTabItem> mDataList;

    public CoHierarchyTab(Context context) {
        this(context, null);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDataList = new ArrayList<>();
        View view = View.inflate(context, R.layout.qui_hierarchy_tab_layout, null);
        // Tabs are added to this inner layout, not directly to this view.
        mParentLayout =(LinearLayout) view.findViewById(R.id.parent_layout);
        addView(view);
    }

    public void addTab(String name, View.OnClickListener listener) {
        // There are no null checks here; the listener is invoked only when the tab is clicked.
        LinearLayout tabItem = (LinearLayout) View.inflate(mContext, R.layout.qui_hierarchy_tab_item, null);
        tabItem.setOnClickListener(mTabClickListener);
        HierarchyTabItem item = new HierarchyTabItem();
        item.root = tabItem;
        item.name =(TextView) tabItem.findViewById(R.id.name);
        item.icon =(ImageView) tabItem.findViewById(R.id.icon);
        item.clickListener = listener;
        item.name.setText(name);
        mDataList.add(item);
        // Each tab is full width with a fixed height in pixels from qui_tab_height_normal.
        int height = (int) getResources().getDimension(R.dimen.qui_tab_height_normal);
        mParentLayout.addView(tabItem, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private void initView(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else{
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParams);

        mParentLayout = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mParentLayout.setLayoutParams(params);
    }



    private View.OnClickListener mTabClickListener =   new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Walks from the newest tab downward, removing each tab until the clicked root is met;
            // removing from the end keeps the lower indexes valid. Index 0 is never compared or
            // removed, so if no match is found the first tab ends up selected. Example: with tabs
            // 0, 1 and 2 and a click on tab 1, tab 2 is removed and the loop stops at index 1.
            int lastIndex = mDataList.size() - 1;
            int index;
            for(index = lastIndex; index > 0; index--){
                if(view == mDataList.get(index).root){
                    break;
                }
                mParentLayout.removeView(mDataList.get(index).root);
                mDataList.remove(index);
            }
            //这时index所在的item就是选中的item
            HierarchyTabItem item = mDataList.get(index);
            // Only the selected tab is restyled here, with its name set to qui_text_dark and its
            // icon hidden; the earlier tabs keep their current look.
            item.name.setTextColor(getResources().getColor(R.color.qui_text_dark));
            item.icon.setVisibility(GONE);
            item.clickListener.onClick(view);

        }

    };

    private class HierarchyTabItem{
        LinearLayout root;
        TextView name;
        ImageView icon;
        OnClickListener clickListener;
    }

}
