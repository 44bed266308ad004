// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.common): a hook on the touches
// of the player's root view; true when the touch was taken.
package com.taobao.avplayer.common;

import android.view.MotionEvent;

public interface aa {
    boolean onTouch(MotionEvent event);
}
