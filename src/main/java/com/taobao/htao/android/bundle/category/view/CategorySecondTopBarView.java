/*
 * Toolbar for the sub-category page that inflates its own layout into itself. Each constructor
 * calls init, which attaches the layout, removes the content insets and, when ConfigUtil's
 * isShowAtmosphere returns true, swaps in themed backgrounds and white back-button text.
 */
package com.taobao.htao.android.bundle.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.bundle.category.R;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.widget.HtaoToolbar;

/**
 * CategorySecondTopBarView
 */
public class CategorySecondTopBarView extends HtaoToolbar {

    public CategorySecondTopBarView(Context context) {
        super(context);
        init();
    }

    public CategorySecondTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategorySecondTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.view_home_category_second_topbar, this, true);
        setContentInsetsAbsolute(0, 0);//去掉左右内边距
        
		// The flag is read only once, when the bar is built, so changing it later does not restyle
		// an existing bar.
		if (ConfigUtil.getInstance().isShowAtmosphere()) {
            setBackgroundResource(R.drawable.common_toolbar_1111_background);
            int color1 = getResources().getColor(R.color.white);
            // The cast needs the layout to define top_bar_back as a TextView or a subclass.
            TextView searchGoBack = (TextView)findViewById(R.id.top_bar_back);
            searchGoBack.setTextColor(color1);
            
            View searchBoxContainer = findViewById(R.id.search_box_container);
            searchBoxContainer.setBackgroundResource(R.drawable.search_box_border_double11);
        }

    }

}
