/*
 * A clickable text row with a label and a type label, both bound in one call to bindData. Every
 * instance is clickable from construction. A click opens the bound URL through the navigation
 * library when one is set, then notifies an optional OnLinkClickListener.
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

public class TextLinkView extends RelativeLayout implements View.OnClickListener {

    private TextView textTypeView;
    private TextView textView;
    private OnLinkClickListener mListener;
    private String url;

    public TextLinkView(Context context) {
        this(context, null);
    }

    public TextLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mytaobao_text_link_view, this,
                true);
        textView = (TextView) view.findViewById(R.id.tile_title);
        textTypeView = (TextView) view.findViewById(R.id.type_title);

        // The row is clickable at once, even before bindData, so a click with no URL only reaches
        // the listener.
        setOnClickListener(this);
    }

    public void bindData(String data, String type, String url) {
        textView.setText(data);
        textTypeView.setText(type);
        // A null or empty URL turns off navigation but keeps the row clickable.
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            Nav.from(getContext()).toUri(url);
        }

        if (mListener != null) {
            mListener.onLinkClick(v);
        }
    }

    /**
     * Only stores the listener. One listener is kept, and a later call replaces it.
     */
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}
