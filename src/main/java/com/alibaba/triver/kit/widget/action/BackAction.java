package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.widget.action.BackButtonAction;

import tb.TriverApp;

/** The back button of a page's bar (the kit's BackButtonAction): unless a listener is set, back in the page's app. */
public class BackAction extends BackButtonAction {
    private boolean listenerSet;

    @Override
    public View getView(Context context) {
        View view = super.getView(context);
        if (!listenerSet) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TriverApp app = mPage == null ? null : mPage.getApp();
                    if (app != null) {
                        app.goBack();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        listenerSet = true;
        super.setOnBackClickListener(listener);
    }
}
