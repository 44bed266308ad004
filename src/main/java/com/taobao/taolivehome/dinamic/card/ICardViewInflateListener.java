/*
 * Callback through which a card reports whether its view inflated.
 */
package com.taobao.taolivehome.dinamic.card;

import android.view.View;

public interface ICardViewInflateListener {
    void onInflateSuccess(AbsCard card, View view);
    void onInflateFail(AbsCard card);
}
