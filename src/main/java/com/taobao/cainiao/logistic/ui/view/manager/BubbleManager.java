/*
 * buildBubble fills a BubbleContent, sets the dialog's picture and button action, and returns the
 * texts; the dialog's title and message are not set here.
 */
package com.taobao.cainiao.logistic.ui.view.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.cainiao.logistic.ui.view.customer.CustomerServiceDialog;
import com.taobao.cainiao.logistic.ui.view.entity.BubbleContent;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;

/**
 * The dialog of the package's exception bubble: its texts from the bubble's window (the bubble's own
 * title and text where the window gives none), its picture, and a button that closes it.
 */
public final class BubbleManager {

    private BubbleManager() {
    }

    public static BubbleContent buildBubble(Context context, final CustomerServiceDialog dialog, LogisticsPackageDO bagObject) {
        BubbleContent content = new BubbleContent();
        // A missing link anywhere from the package down to the bubble gives null, and then only
        // the default button text is filled.
        ReminderDTO bubble = bagObject == null || bagObject.extPackageAttr == null || bagObject.extPackageAttr.LSA_EXCEPTION_SERVICE == null
                ? null : bagObject.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE;
        if (bubble != null) {
            content.title = bubble.title;
            content.desc = bubble.desc;
            if (bubble.windowVO != null) {
                // The window's title or message replaces the bubble's only when not empty: a
                // bubble title "A" with a window title "" stays "A".
                content.title = TextUtils.isEmpty(bubble.windowVO.title) ? content.title : bubble.windowVO.title;
                content.desc = TextUtils.isEmpty(bubble.windowVO.desc) ? content.desc : bubble.windowVO.desc;
                content.buttonText = bubble.windowVO.buttonDesc;
                dialog.setImage(bubble.windowVO.imgUrl, bubble.windowVO.jumpUrl);
            }
        }
        // An empty or missing button text from the window falls back to the app's default string.
        if (TextUtils.isEmpty(content.buttonText)) {
            content.buttonText = context.getString(R.string.logistic_detail_dialog_know_text);
        }
        // Replaces any earlier listener, so the button only closes the dialog.
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return content;
    }
}
