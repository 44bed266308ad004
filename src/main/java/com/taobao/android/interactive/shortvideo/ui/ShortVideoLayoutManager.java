package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The short video list's layout: one video a page, in a line.
 */
public class ShortVideoLayoutManager extends LinearLayoutManager {

    public ShortVideoLayoutManager(Context context) {
        super(context);
    }
}
