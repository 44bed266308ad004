/*
 * Shows the filler library's messages as short Android toasts on the context it passes in.
 */
package com.taobao.android.trade.cart.addon.impl;

import android.content.Context;
import android.widget.Toast;

import com.taobao.android.filleritem.protocol.IToast;

public class ToastImpl implements IToast
{
    @Override
    public void show(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
