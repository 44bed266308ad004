/*
 * A settings row that inflates its layout into itself, shows a title and, as its own click
 * listener, opens the bound url through Nav on tap. bindData may be called again to reuse the row.
 */
package com.taobao.htao.android.mytaobao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;

/**
 * Settings row with one title. A tap opens url when url is non-empty; a listener set with
 * setOnClickListener replaces that.
 */
public class LinkView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitle;
    private String mUrl;

    public LinkView(Context context) {
        this(context, null);
    }

    public LinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.mytaobao_link_view, this, true);
        mTitle = (TextView) findViewById(R.id.tile_title);
        setOnClickListener(this);
    }

    public void bindData(String title, String url) {
        mTitle.setText(title);
        // Only stored here; it is read at tap time, so rebinding changes the target of the next
        // tap.
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // With no url bound, or an empty one, a tap does nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            Nav.from(getContext()).toUri(mUrl);
        }
    }
}
