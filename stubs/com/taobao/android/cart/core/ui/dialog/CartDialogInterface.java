// Stand-in for the cart SDK's dialog interface (com.taobao.android.cart.core.ui.dialog): one dialog
// that the dialog manager builds from a DialogConfig; called members only.
package com.taobao.android.cart.core.ui.dialog;

import android.app.Activity;

public interface CartDialogInterface {

    void createDialog(Activity activity, DialogConfig config);

    void show();

    void hide();

    boolean isShowing();

    void dismiss();

    interface OnOperateListener {

        void onOperate(CartDialogInterface dialogInterface, Object extraObject);
    }
}
