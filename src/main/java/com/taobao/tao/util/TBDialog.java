/*
 * Builds the whole dialog layout in code: a padded vertical column holding the title, the message,
 * a panel for a custom view and a row of cancel and OK buttons. Every part starts hidden, and each
 * setter fills one part and makes it visible. A dialog therefore shows only what its caller set.
 */
package com.taobao.tao.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通用确认对话框：标题、内容（文字或自定义 View）、确定/取消两个按钮。
 * 按钮只在设置了点击监听后显示，点击由监听自行决定是否 dismiss。
 */
public class TBDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final RelativeLayout customPanel;
    private final Button positiveButton;
    private final Button negativeButton;

    public TBDialog(Context context) {
        super(context);
        // Must come before setContentView. The title lives in the layout's own text view instead
        // of the window's title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels, for example 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        customPanel = new RelativeLayout(context);
        customPanel.setVisibility(View.GONE);
        root.addView(customPanel);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row between the visible buttons, with cancel on the
        // left. A hidden button takes no space, so a lone button fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    public TBDialog(Context context, String title, String message) {
        this(context);
        setTitle(title);
        setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the view instead of leaving a blank line. Because this
        // overrides Dialog.setTitle, any window-title call ends up here too.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setCustomView(int layoutResID) {
        // The layout is inflated against the panel without attaching it. setCustomView(View) then
        // adds it with full-width, content-height params, which replace the sizes given in the XML
        // root.
        setCustomView(LayoutInflater.from(getContext()).inflate(layoutResID, customPanel, false));
    }

    public void setCustomView(View view) {
        setCustomView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCustomView(View view, RelativeLayout.LayoutParams params) {
        // Only one custom view is kept, so a new one replaces the old. With null params, the panel
        // gives the view its default params.
        customPanel.removeAllViews();
        if (params == null) {
            customPanel.addView(view);
        } else {
            customPanel.addView(view, params);
        }
        customPanel.setVisibility(View.VISIBLE);
    }
}
