package com.taobao.android.interactive.shortvideo.share;

/**
 * One cell of the share panel: its target.
 */
public class ShareItem {
    public final ShareTarget target;

    public ShareItem(ShareTarget target) {
        this.target = target;
    }
}
