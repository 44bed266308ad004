package com.taobao.htao.android.common.model.slider;

/**
 * One page of an image slider: its picture and, when showTitle is set, a title over it.
 */
public class PosterSlideInfo {
    private String img;
    private String text;
    private boolean showTitle;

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
}
