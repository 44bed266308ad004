/*
 * Horizontal scrolling bar that turns a list of menu models into a row of SelfHelpMenuItem views.
 * init copies the list, clears the old children, builds one horizontal LinearLayout with one item
 * view per model, and adds that layout as the scroll view's single child. The click listener is
 * handed to each item only while init builds it, so setOnMenuItemClickListener must be called
 * before init for the items to report clicks.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.lib.model.selfhelpmenu.BaseMenuItem;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的自助菜单栏
 */
public class SelfHelpMenuBar extends HorizontalScrollView {

    private Context context;
    private LayoutInflater inflater;
    private List<? extends BaseMenuItem> menuItemList;
    private OnMenuItemClickListener onMenuClickListener;

    public SelfHelpMenuBar(Context context) {
        this(context, null);
    }

    public SelfHelpMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHelpMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(SysUtil.sApp);
    }

    public void init(List<? extends BaseMenuItem> items) {
        // Copying keeps later changes to the caller's list out of menuItemList; a null list skips
        // the rebuild below, so the views already shown stay in place.
        menuItemList = items == null ? null : new ArrayList<>(items);
        if (menuItemList != null) {
            // HorizontalScrollView accepts only one direct child, so the previous row must be
            // removed before a second init adds a new one, or addView would throw.
            removeAllViews();

            LinearLayout menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < menuItemList.size(); i++) {
                BaseMenuItem item = menuItemList.get(i);
                SelfHelpMenuItem menuItem = new SelfHelpMenuItem(context);
                menuItem.init(item);
                menuItem.setOnMenuItemClickListener(onMenuClickListener);

                menuLayout.addView(menuItem);

                // The cast holds because LinearLayout.addView gives its children
                // LinearLayout.LayoutParams, which extends MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams)menuItem.getLayoutParams();
                // Every item except the last gets a 10dp right margin; with three items, gaps
                // follow the first and second only.
                if (i != (menuItemList.size() - 1)) {
                    layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 10.0F), 0);
                    menuItem.setLayoutParams(layoutParams);
                }
            }

            addView(menuLayout);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onClick(BaseMenuItem menuItem);
    }
}
