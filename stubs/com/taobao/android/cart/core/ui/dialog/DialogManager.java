// Stand-in for the cart SDK's dialog manager interface (com.taobao.android.cart.core.ui.dialog);
// called members only.
package com.taobao.android.cart.core.ui.dialog;

public interface DialogManager {

    DialogConfig.DialogHandle showDialog(DialogConfig config);

    void hideDialog(DialogConfig.DialogHandle handle);

    void destroy();
}
