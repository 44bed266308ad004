/*
 * Copies the data passed by the template to the clipboard as plain text, shows a short
 * confirmation toast, then reports success through EventMonitor with no component attached.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;

public class CopyText extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "copyText";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, Object dataObject, Object cellModule, Object map) {
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);
        // When the data or the holder is missing, nothing happens and nothing is logged; otherwise
        // the data is copied as its toString value.
        if (dataObject != null && holder != null) {
            ClipboardManager clipboardManager = (ClipboardManager) holder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled OrderId whatever the data holds.
            ClipData clipData = ClipData.newPlainText("OrderId", dataObject.toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(holder.getContext(), "订单号已复制成功！", Toast.LENGTH_SHORT).show();
            EventMonitor.commitEventSuccessRun(HANDLER_TAG, null, holder);
        }
    }
}
