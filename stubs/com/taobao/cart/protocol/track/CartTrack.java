// Stand-in for the cart SDK's tracking interface (com.taobao.cart.protocol.track.CartTrack),
// which the app implements; called members only.
package com.taobao.cart.protocol.track;

import android.view.View;

public interface CartTrack {

    void onViewTrack(View view, Object obj);

    void onPageTrack(int type);
}
