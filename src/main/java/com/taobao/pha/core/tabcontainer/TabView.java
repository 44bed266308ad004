/*
 * Builds the tab bar from a container model and keeps the highlighted item in step with taps and
 * with calls to setSelected. init replaces all item views each time it runs, and setSelected
 * recolours them from the tab bar's colours. A tap on a different item selects it before telling
 * the listener.
 */
package com.taobao.pha.core.tabcontainer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.utils.PHAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar: one item a tab, side by side, named as the manifest's tab bar gives it, in its
 * text colour and the selected one in its selected colour. A tap selects the item and tells the
 * listener.
 */
public class TabView extends LinearLayout {

    public interface OnTabChangeListener {
        /**
         * tabOnly is false for every change this view raises itself, all of which come from taps.
         */
        void onTabChange(int position, PHAContainerModel.TabBarItem item, boolean tabOnly);
    }

    /** Where the bar stands: 1 below the page, 2 over it. */
    public int mPosition = 1;

    private final List<TextView> itemViews = new ArrayList<>();
    private PHAContainerModel.TabBar tabBar;
    private OnTabChangeListener listener;
    /**
     * -1 means no item is selected yet; any index outside the items leaves all of them in the
     * plain colour.
     */
    private int selectedIndex = -1;

    public TabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void init(PHAContainerModel containerModel) {
        removeAllViews();
        itemViews.clear();
        // Old items are removed first, so a null model leaves an empty bar; a tab bar kept from an
        // earlier call still supplies setSelected's colours.
        if (containerModel == null || containerModel.tabBar == null) {
            return;
        }
        tabBar = containerModel.tabBar;
        setBackgroundColor(TextUtils.isEmpty(tabBar.backgroundColor) ? Color.WHITE : PHAUtils.parseColor(tabBar.backgroundColor));
        // sizes are on a 750-unit-wide design
        float k = (float) PHAUtils.getScreenWidth() / 750;
        for (int i = 0; i < tabBar.items.size(); i++) {
            final int position = i;
            final PHAContainerModel.TabBarItem item = tabBar.items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.name);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabBar.fontSize * k);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already selected item neither recolours nor calls the listener.
                    if (position == selectedIndex) {
                        return;
                    }
                    setSelected(position);
                    if (listener != null) {
                        listener.onTabChange(position, item, false);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. four items get a quarter each.
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            itemViews.add(itemView);
        }
        // The manifest's own selectedIndex is highlighted without telling the listener.
        setSelected(tabBar.selectedIndex);
    }

    /**
     * Colours are parsed again on each call, falling back to gray and black when the tab bar gives
     * none; unlike a tap, this never calls the listener.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        int textColor = tabBar != null && !TextUtils.isEmpty(tabBar.textColor) ? PHAUtils.parseColor(tabBar.textColor) : Color.GRAY;
        int selectedColor = tabBar != null && !TextUtils.isEmpty(tabBar.selectedColor) ? PHAUtils.parseColor(tabBar.selectedColor) : Color.BLACK;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(i == index ? selectedColor : textColor);
            itemViews.get(i).setSelected(i == index);
        }
    }

    public void destory() {
        // Only the listener is dropped; the items stay, and taps still move the highlight.
        listener = null;
    }
}
