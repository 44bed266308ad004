/*
 * Builds the header bar of a swipe panel with a title and a back control that dismisses the panel.
 * The owner must call setPanel before the back control is tapped, and call setTitle only after
 * makeView has created the title view. bindData is empty since the header takes no component data.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.panel.SwipePanel;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;

public class PanelActionBarViewHolder extends PurchaseViewHolder {
    protected SwipePanel      panel;

    protected View            vBack;
    protected TextView        tvTitle;

    public PanelActionBarViewHolder(Context context) {
        super(context);
    }

    /**
     * The back control's handler reads this field at click time, so the panel may be set after
     * makeView.
     */
    public void setPanel(SwipePanel panel) {
        this.panel = panel;
    }

    @Override
    protected View makeView() {
        View contentView = View.inflate(context, R.layout.purchase_panel_header, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);

        vBack = contentView.findViewById(R.id.v_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismiss();
            }
        });
        return contentView;
    }

    @Override
    protected void bindData() {
    }

    /**
     * tvTitle is assigned in makeView, so calling this before makeView throws a
     * NullPointerException.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
