package com.taobao.tao.recommend2.model.widget;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A reason a user may give for removing a card from the feed: the words shown and the id sent
 * with the removal.
 */
public class Reason implements Serializable {
    public String reason;
    public String reasonId;

    /** Whether the reason can be offered: it has both words and an id. */
    public boolean isValid() {
        return !TextUtils.isEmpty(reason) && !TextUtils.isEmpty(reasonId);
    }
}
