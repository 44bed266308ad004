package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A button of a card that opens a page (such as "find similar"): the link it opens and what is
 * tracked when it is clicked.
 */
public class Action implements Serializable {
    public String action;
    public UserTrackParam trackParam;
}
