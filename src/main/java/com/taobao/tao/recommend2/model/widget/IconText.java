package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A small picture with words beside it, such as an author's avatar and name or a card's bottom
 * tip.
 */
public class IconText implements Serializable {
    public Text text;
    public Pic icon;

    /** The words; empty ones when the section gives none. */
    public Text getText() {
        return text == null ? new Text() : text;
    }

    /** The same words (an avatar's name). */
    public Text getContext() {
        return getText();
    }

    /** The picture; one without an address when the section gives none. */
    public Pic getIcon() {
        return icon == null ? new Pic() : icon;
    }
}
