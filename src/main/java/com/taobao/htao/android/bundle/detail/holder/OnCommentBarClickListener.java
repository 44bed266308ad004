package com.taobao.htao.android.bundle.detail.holder;

/**
 * Comment view click event
 */
public interface OnCommentBarClickListener {
    /**
     * Called when the comment bar is tapped. It carries no arguments.
     */
    void onComentBarClick();
}
