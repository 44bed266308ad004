/*
 * Callback a holder uses to report an action with position, view and payload.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.view.View;

public interface ActionListener {
    void onAction(int pos, View view, Object data);
}
