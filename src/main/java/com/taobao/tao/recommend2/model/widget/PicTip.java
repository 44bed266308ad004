package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A tip laid over a card's picture: its words and the picture behind them.
 */
public class PicTip implements Serializable {
    public Text text;
    public Pic bgPic;

    /** The tip's words; empty ones when it names none. */
    public Text getText() {
        return text == null ? new Text() : text;
    }

    /** The picture behind the words; one without an address when it names none. */
    public Pic getBgPic() {
        return bgPic == null ? new Pic() : bgPic;
    }
}
