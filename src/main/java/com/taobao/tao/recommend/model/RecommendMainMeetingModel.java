/*
 * Title and url are plain strings, stored and returned without checks, and either may be null.
 */
package com.taobao.tao.recommend.model;

/**
 * 推荐区引向的主会场
 */
public class RecommendMainMeetingModel extends BaseModel {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
