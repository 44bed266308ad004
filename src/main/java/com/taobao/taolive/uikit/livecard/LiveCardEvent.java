package com.taobao.taolive.uikit.livecard;

import android.view.View;

/**
 * An event of the live cards: bits 0 to 4 the shared card video (1 started, 2 and 4 stopped,
 * 8 its surface went away, 16 destroyed), 32 a card's click, 64 a click on a card's goods. The
 * cards read the bits as {@code flags} or {@code type}; {@code view} is the view clicked, if any.
 */
public class LiveCardEvent {

    public final int flags;
    public final int type;
    public final View view;

    public LiveCardEvent(int flags, View view) {
        this.flags = flags;
        this.type = flags;
        this.view = view;
    }
}
