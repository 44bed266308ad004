package com.taobao.htao.android.common.model.slider;

/**
 * One page of an image slider: its picture, when showTitle is set a title over it, and the link
 * (href) that a tap on it opens.
 */
public class PosterSlideInfo {
    private String img;
    private String text;
    private boolean showTitle;
    private String href;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
