package com.taobao.search.sf.widgets.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

/** Views of one custom tab of a search tab bar: its title and its guide mark (hidden until a tab shows one). */
public class SrpTabHolder {
    public View mCustomView;
    public TextView mCustomTitle;
    public View mGuideImg;

    public SrpTabHolder(LayoutInflater inflater) {
        mCustomView = inflater.inflate(R.layout.tbsearch_srp_custom_tab, new FrameLayout(inflater.getContext()), false);
        mCustomTitle = (TextView) mCustomView.findViewById(R.id.tab_text);
        mGuideImg = mCustomView.findViewById(R.id.tab_guide_img);
    }
}
