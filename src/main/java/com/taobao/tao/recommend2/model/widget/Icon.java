package com.taobao.tao.recommend2.model.widget;

/**
 * An icon laid over a card's picture (such as a play sign): its picture and where it sits.
 */
public class Icon extends Pic {
    public Css css;

    /** Where the icon sits; nowhere named when the section names no place. */
    public Css getCss() {
        return css == null ? new Css() : css;
    }
}
