package com.taobao.android.filleritem.protocol;

import android.view.View;

/** A card's operation: opt 0 opens the item, opt 1 adds it to the cart; data is the card's item. */
public interface IViewEvent {
    void onViewOperator(View view, int opt, Object data);
}
