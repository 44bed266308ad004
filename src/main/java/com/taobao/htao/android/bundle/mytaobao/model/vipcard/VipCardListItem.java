package com.taobao.htao.android.bundle.mytaobao.model.vipcard;

/**
 * One card of the vip card list: the page it opens, its background picture and its title.
 */
public class VipCardListItem {

    private String url;

    private int backgroundImage;

    private String title;

    public VipCardListItem(String url, int backgroundImage, String title) {
        this.url = url;
        this.backgroundImage = backgroundImage;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public int getBackgroundImage() {
        return backgroundImage;
    }

    public String getTitle() {
        return title;
    }
}
