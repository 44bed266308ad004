/*
 * Callback for the share action: it receives the link, title and short text, plus one of the
 * SHARE_VIA_ codes below as shareType.
 */
package com.taobao.htao.android.bundle.detail.holder;

/**
 * Bottom view share event
 */
public interface OnShareClickListener {
    int SHARE_VIA_COPY = 0;
    int SHARE_VIA_FACKEBOOK = 1;
    int SHARE_VIA_MESSENGER = 2;
    int SHARE_VIA_WHATSAPP = 3;
    int SHARE_VIA_LINE = 4;

    void onShareClick(String shareUrl,String shareTitle,String shortText,int shareType);
}
