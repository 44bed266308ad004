/*
 * Hides the manager's userGuideTip view on click by setting it GONE; guessTipsManager must be set
 * beforehand.
 */
package com.taobao.android.trade.cart.recommend.extend;

import android.view.View;

/**
 * 用户关闭导购气泡点击监听器
 */
class UserGuideTipClickListener implements View.OnClickListener {
    GuessTipsManager guessTipsManager;

    @Override
    public void onClick(View v) {
        guessTipsManager.userGuideTip.setVisibility(View.GONE);
    }
}
