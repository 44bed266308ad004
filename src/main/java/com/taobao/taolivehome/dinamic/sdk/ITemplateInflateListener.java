package com.taobao.taolivehome.dinamic.sdk;

import android.view.View;

/**
 * Hears whether a card's template view could be made.
 */
public interface ITemplateInflateListener {

    void onInflateSuccess(View view);

    void onInflateFail();
}
