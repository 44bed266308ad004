package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import tb.TriverAction;

/** The error view of a mini app or page that failed to load: the error's message and code. */
public class ErrorAction extends TriverAction {

    private TextView mErrorView;

    @Override
    public View getView(Context context) {
        if (mErrorView == null) {
            mErrorView = new TextView(context);
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setTextColor(Color.DKGRAY);
            mErrorView.setBackgroundColor(Color.WHITE);
        }
        return mErrorView;
    }

    /** appLevel: whether the whole app failed (true) or one page (false); both show the error's text. */
    public void showError(ErrorInfo errorInfo, boolean appLevel) {
        if (mErrorView == null || errorInfo == null) {
            return;
        }
        String text = errorInfo.errorMsg == null ? "" : errorInfo.errorMsg;
        if (!TextUtils.isEmpty(errorInfo.errorCode)) {
            text = text + "\n(" + errorInfo.errorCode + ")";
        }
        mErrorView.setText(text);
    }
}
