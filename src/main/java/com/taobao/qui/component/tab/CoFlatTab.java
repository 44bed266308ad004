/*
 * Builds a row of equal-width tabs, each inflated from a layout with an icon, a name, an underline
 * and two badges, and keeps their views in mDataList in the order they were added. Every tab root
 * shares one click listener that walks the whole list, highlighting the clicked tab and resetting
 * all the others, then forwards the click to that tab's own listener. Indexes passed to the public
 * setters are positions in mDataList, so they match the order of the addTab calls. The tab height
 * is read as each tab is added, so setTabType must come before the addTab calls it should affect.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 基础tab
 */

public class CoFlatTab extends LinearLayout {
    private Context mContext;
    private List<FlatTabItem> mDataList;
    /**
     * Height in pixels given to each tab added from now on; it starts at the normal dimension and
     * setTabType can switch it to the small one.
     */
    private int mTabViewHeight;

    public CoFlatTab(Context context) {
        this(context, null);
    }

    public CoFlatTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoFlatTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataList = new ArrayList<>();
        mContext = context;
        // Sets match-parent width and wrap-content height and centers the children; this runs
        // before any tab exists.
        initViewStyle();
        mTabViewHeight = (int) mContext.getResources().getDimension(R.dimen.qui_tab_height_normal);
    }

    /**
     * add tab
     */
    public void addTab(String name, View.OnClickListener listener) {
        // A null name or listener throws a RuntimeException before anything is inflated, so no
        // half-built tab is added.
        checkNull(name);
        checkNull(listener);
        // A null icon makes initTabView leave the icon view as the layout defines it and leave the
        // name's margin unchanged.
        initTabView(null, name, listener);
    }

    /**
     * add tab
     */
    public void addTab(Drawable icon, String name, View.OnClickListener listener) {
        checkNull(icon);
        checkNull(name);
        checkNull(listener);
        initTabView(icon,name, listener);
    }

    /**
     * set default selected tab
     */
    public void setDefaultSelectedTab(int index) {
        // Runs the shared listener as if the tab were clicked, so it restyles every tab and also
        // calls that tab's own listener; an index outside 0..size-1 throws from ArrayList.get.
        mTabClickListener.onClick(mDataList.get(index).root);
    }

    /**
     * update name
     */
    public void updateTabName(int index, String name){
        mDataList.get(index).name.setText(name);
    }

    /**
     * set  redPoint
     */
    public void showRedPoint(int index, boolean isShow){
        FlatTabItem item = mDataList.get(index);
        if(isShow){
            item.redPoint.setVisibility(VISIBLE);
        } else{
            item.redPoint.setVisibility(GONE);
        }
    }

    /**
     * set unread bubble
     */
    public void showUnreadNum(int index, boolean isShow, int unreadNum){
        FlatTabItem item = mDataList.get(index);
        if(isShow){
            item.unreadBubble.setVisibility(VISIBLE);
            // The count is set only while showing; hiding keeps the last count on the bubble.
            item.unreadBubble.setUnreadNum(unreadNum);
        } else{
            item.unreadBubble.setVisibility(GONE);
        }

    }


    /**
     * set tab type
     */
    public void setTabType(TabType tabType){
        // Only SMALL changes the height, and NORMAL leaves the current height as it is; tabs
        // already added keep the height they were given.
        if(tabType == TabType.SMALL){
            mTabViewHeight = (int) mContext.getResources().getDimension(R.dimen.qui_tab_height_small);
        }
    }

    /**
     * init  tab view
     */
    private void initTabView(Drawable icon,String name, View.OnClickListener listener){
        // Inflated without a parent; its layout params are supplied when it is added to this row
        // at the end of the method.
        RelativeLayout tabItem =(RelativeLayout) View.inflate(mContext, R.layout.qui_flat_tab_item, null);
        tabItem.setOnClickListener(mTabClickListener);
        final FlatTabItem item = new FlatTabItem();
        item.root = tabItem;
        item.icon =(CeHeadImageView) tabItem.findViewById(R.id.icon);
        item.name =(TextView) tabItem.findViewById(R.id.name);
        item.underline = tabItem.findViewById(R.id.underline);
        item.redPoint =(CeBubble) tabItem.findViewById(R.id.red_point);
        item.unreadBubble =(CeBubble) tabItem.findViewById(R.id.unread);
        item.clickListener = listener;

        // With an icon, the name gets a left margin in pixels from qui_tab_name_left_margin so
        // that it sits after the icon.
        if(icon!=null){
            item.icon.setVisibility(VISIBLE);
            item.icon.setBackgroundDrawable(icon);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) item.name.getLayoutParams();
            int marginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.qui_tab_name_left_margin);
            layoutParams.setMargins(marginLeft, 0, 0, 0);
            item.name.setLayoutParams(layoutParams);

        }
        item.icon.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        item.name.setText(name);
        item.underline.setBackgroundColor(mContext.getResources().getColor(R.color.qui_link_normal));
        mDataList.add(item);
        // A width of 0 with weight 1 gives every tab an equal share of the row's width; the height
        // is mTabViewHeight as it stands at this moment.
        LayoutParams params = new LayoutParams(0, mTabViewHeight, 1);
        addView(tabItem, params);
    }

    /**
     * set view layout style
     */
    private void initViewStyle(){
        // In the constructor no parent has assigned params yet, so this is normally null and a new
        // set is created.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else{
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
    }

    private void checkNull(Object param){
        if(param == null){
            throw new RuntimeException("参数不能为空!");
        }
    }



    private View.OnClickListener mTabClickListener =   new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked tab is found by identity against each root, and only its own listener
            // runs, after its styling is set. Example: with three tabs, clicking the second colors
            // its name qui_link_normal and shows its underline, while tabs one and three get
            // qui_text_normal and hidden underlines.
            for(FlatTabItem item : mDataList){
                if(view == item.root){
                    item.name.setTextColor(mContext.getResources().getColor(R.color.qui_link_normal));
                    item.underline.setVisibility(VISIBLE);
                    item.icon.setSelected(true);
                    item.icon.setPressed(true);
                    item.clickListener.onClick(view);
                }else{
                    item.name.setTextColor(mContext.getResources().getColor(R.color.qui_text_normal));
                    item.underline.setVisibility(GONE);
                    item.icon.setSelected(false);
                    item.icon.setPressed(false);
                }
            }
        }
    };


    /**
     * Holds the views of one tab plus the listener the caller passed to addTab.
     */
    private class FlatTabItem{
        CeHeadImageView icon;
        TextView name;
        RelativeLayout root;
        View underline;
        CeBubble redPoint;
        CeBubble unreadBubble;
        OnClickListener clickListener;
    }

    public static enum TabType{
        SMALL(1),
        NORMAL(2);
        private int mType;
        TabType(int type){
            mType = type;
        }
    }


}
