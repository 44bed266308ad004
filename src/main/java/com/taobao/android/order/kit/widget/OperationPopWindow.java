/*
 * Builds a vertical white list with one button per operation inside a focusable popup, then drops
 * it below an anchor view. The popup is built once in the constructor and kept in mPopupWindow.
 * show, isShowing and dismiss all act on that same window, so one instance can be shown and
 * dismissed repeatedly.
 */
package com.taobao.android.order.kit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.android.order.kit.utils.Tools;

import java.util.List;

/**
 * The "more" operations of an order in a popup under its button: one button each, tagged with its
 * OperateEvent, whose click goes to the listener.
 */
public class OperationPopWindow {

    private final PopupWindow mPopupWindow;

    public OperationPopWindow(Context context, List<OperateEvent> operations, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A null list gives a popup with no buttons.
        if (operations != null) {
            for (OperateEvent operation : operations) {
                layout.addView(Tools.getButtonByOpEvent(context, operation, 0, listener),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The last argument makes the popup focusable, so it takes key events such as back.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set along with outside touch, so that touching outside the
        // popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Places the popup's top-left at the anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
