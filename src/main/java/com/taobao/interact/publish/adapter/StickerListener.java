package com.taobao.interact.publish.adapter;

import android.view.View;

/** Hears a tap on a sticker of the sticker row. */
public interface StickerListener {

    void onItemClick(View view, int position);
}
