/*
 * A TextAction drawn as a small button with a drawable background, a fixed 24dp height, side
 * margins equal to the left padding and 8dp horizontal padding.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.qui.QUI;

public class TextButtonAction extends TextAction {

    @Override protected View buildContentView(Context context) {

        // Runs first so that text, color and listener are set; the code below then replaces the
        // parent's layout params and padding, including any from the style.
        super.buildContentView(context);

        textView.setBackgroundResource(R.drawable.qui_shap_bg_action_txtbtn);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            QUI.dp2px(context, 24f));
        int paddingRight = QUI.dp2px(context, leftPadding(context));
        params.setMargins(paddingRight, 0, paddingRight, 0);

        int paddingH = QUI.dp2px(context, 8f);
        textView.setPadding(paddingH, 0, paddingH, 0);

        textView.setLayoutParams(params);

        return textView;
    }

    protected TextButtonAction() {
        super(0);
    }
}
