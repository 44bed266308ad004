/*
 * Shows text in a TextView inflated from a layout resource. The view is disabled and cannot be
 * clicked or long-clicked, so it works only as a display surface.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.taobao.htao.android.R;

public class ActivityConsole implements IConsole {

    private TextView mTextView;

    ActivityConsole(Activity activity) {
        // It is inflated with a null parent, so whoever adds it to a view tree must supply the
        // layout params.
        mTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.console_text, null, false);
        mTextView.setTag(-307, "INVALID");
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        mTextView.setLongClickable(false);
    }

    @Override
    public void showInfo(String info) {
        mTextView.setText(info);
    }

    public TextView textView() {
        return mTextView;
    }
}
