package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A text in two parts: a prefix (such as a label) and its content.
 */
public class RichText implements Serializable {
    public Text prefix;
    public Text context;

    public Text getPrefix() {
        return prefix;
    }

    public Text getContext() {
        return context;
    }
}
