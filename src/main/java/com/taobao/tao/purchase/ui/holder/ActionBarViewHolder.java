/*
 * Builds the purchase screen's top bar inside the parent container and sends taps on its back
 * button to the hosting activity's back handler.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.R;

public class ActionBarViewHolder extends FixedViewHolder {

    public ActionBarViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        // With parent as the root, the layout is attached at once and the parent itself is
        // returned, so makeView does not add it again.
        View view = View.inflate(context, R.layout.purchase_action_bar, parent);
        View backBtn = view.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackClicked(v);
            }
        });
        return view;
    }
}
