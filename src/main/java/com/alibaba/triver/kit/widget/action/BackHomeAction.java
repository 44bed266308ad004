/*
 * Builds the home button's text view lazily, once, and keeps the requested visibility in a flag,
 * so show() and hide() work whether called before or after the view exists. A click rebuilds the
 * app's start link (getQrCodeUrl) with every query parameter except "page" and opens it through
 * the app. For example, a link ending "?id=1&page=a&x=2" is opened as "?id=1&x=2".
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.taobao.htao.android.R;

import tb.TriverAction;
import tb.TriverApp;

/**
 * The back-to-home button of a page that is neither the app's home nor its first page: opens the app's start link
 * without its page, so that the app opens on its home page. Hidden until the bar shows it.
 */
public class BackHomeAction extends TriverAction {

    private TextView mHomeView;
    /**
     * The visibility asked for through show() or hide(); the view reads it when it is first built.
     */
    private boolean mShown;

    @Override
    public View getView(Context context) {
        if (mHomeView == null) {
            mHomeView = new TextView(context);
            mHomeView.setText(R.string.triver_back_home);
            mHomeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mHomeView.setTextColor(Color.BLACK);
            mHomeView.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dip2px(context, 12);
            mHomeView.setPadding(padding, 0, padding, 0);
            // Applies any show() or hide() that came before the view was built, so the button
            // starts hidden unless show() ran first.
            mHomeView.setVisibility(mShown ? View.VISIBLE : View.GONE);
            mHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        }
        return mHomeView;
    }

    public void show() {
        mShown = true;
        if (mHomeView != null) {
            mHomeView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        mShown = false;
        if (mHomeView != null) {
            mHomeView.setVisibility(View.GONE);
        }
    }

    private void goHome() {
        TriverApp app = mPage == null ? null : mPage.getApp();
        // With no page, no app or no start link, a tap does nothing.
        if (app == null || app.getQrCodeUrl() == null) {
            return;
        }
        Uri start = Uri.parse(app.getQrCodeUrl());
        // The query is cleared and rebuilt rather than edited, since Uri.Builder cannot remove a
        // single parameter. A name that repeats keeps only its first value, as getQueryParameter
        // returns that one.
        Uri.Builder home = start.buildUpon().clearQuery();
        for (String name : start.getQueryParameterNames()) {
            if (!"page".equals(name)) {
                home.appendQueryParameter(name, start.getQueryParameter(name));
            }
        }
        app.openUrl(home.build().toString(), null);
    }
}
