// Stand-in for the cart SDK's dialog settings (com.taobao.android.cart.core.ui.dialog): what a
// cart dialog shows and whom it tells; called members only.
package com.taobao.android.cart.core.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class DialogConfig {

    public enum DialogType {
        PROGRESS, LIMIT, ALERT, CUSTOM
    }

    DialogType dialogType;
    int dialogSubType;
    boolean isShowNow;
    boolean cancelAble = true;
    int titleResId;
    String message;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    DialogInterface.OnCancelListener onCancelListener;
    CartDialogInterface.OnOperateListener onOperateListener;

    public CartDialogInterface.OnOperateListener getOnOperateListener() {
        return onOperateListener;
    }

    /**
     * What showDialog returns: the dialog to hide later.
     */
    public static class DialogHandle {
        final CartDialogInterface dialog;
        /** 对话框确认时要处理的对象 */
        public Object dialogObject;

        DialogHandle(CartDialogInterface dialog) {
            this.dialog = dialog;
        }
    }

    public static class Builder {
        private final DialogConfig config = new DialogConfig();

        public Builder dialogType(DialogType type) {
            config.dialogType = type;
            return this;
        }

        public Builder dialogSubType(int subType) {
            config.dialogSubType = subType;
            return this;
        }

        public Builder isShowNow(boolean isShowNow) {
            config.isShowNow = isShowNow;
            return this;
        }

        public Builder cancelAble(boolean cancelAble) {
            config.cancelAble = cancelAble;
            return this;
        }

        public Builder titleResId(int titleResId) {
            config.titleResId = titleResId;
            return this;
        }

        public Builder message(String message) {
            config.message = message;
            return this;
        }

        public Builder positiveListener(View.OnClickListener listener) {
            config.positiveListener = listener;
            return this;
        }

        public Builder negativeListener(View.OnClickListener listener) {
            config.negativeListener = listener;
            return this;
        }

        public Builder onCancelListener(DialogInterface.OnCancelListener listener) {
            config.onCancelListener = listener;
            return this;
        }

        public Builder onOperateListener(CartDialogInterface.OnOperateListener listener) {
            config.onOperateListener = listener;
            return this;
        }

        public DialogConfig build() {
            return config;
        }
    }
}
