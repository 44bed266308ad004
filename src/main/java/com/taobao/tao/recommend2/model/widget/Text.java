package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A text of a recommendation card, as the server sends it: its words.
 */
public class Text implements Serializable {
    public String content;

    public String getContent() {
        return content;
    }
}
