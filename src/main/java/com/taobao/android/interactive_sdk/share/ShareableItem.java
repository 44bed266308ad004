package com.taobao.android.interactive_sdk.share;

/**
 * What a short video shares: its title and text, picture and link, the share business id (the
 * channel key of the page) and the messenger's message type.
 */
public class ShareableItem {
    public final String title;
    public final String description;
    public final String imageUrl;
    public final String url;
    public final String businessId;
    public final String messageType;

    public ShareableItem(String title, String description, String imageUrl, String url, String businessId,
            String messageType) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.businessId = businessId;
        this.messageType = messageType;
    }
}
