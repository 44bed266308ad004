package com.taobao.android.interactive.shortvideo.model;

import java.io.Serializable;

/**
 * Where a short video page was opened from (its link's tracking values), handed on to its tracks;
 * the page's link (baseUrl) that its shares and favourites point at, or the caller's own share data.
 */
public class ActivityInfo implements Serializable {
    public String spmUrl;
    public String spmCnt;
    public String source;
    public String sourcePageName;
    public String scene;
    public String playId;
    public String trackInfo;
    public String baseUrl;
    public ShareData shareData;
    /** the kind of play that the link asks for; a "taowa" kind (remote setting) plays nested child videos */
    public String playType;
    public boolean taowaPlay;
    /** the open page's fragments, where its panels are shown */
    public transient android.support.v4.app.FragmentManager fragmentManager;

    /**
     * Takes the values of the page's link: its source and tracking values, the play type, and the
     * link without its query as the page's address (baseUrl) that shares point at.
     */
    public void parseIntent(android.content.Intent intent) {
        android.net.Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        source = uri.getQueryParameter("source");
        scene = uri.getQueryParameter("scene");
        sourcePageName = uri.getQueryParameter("sourcePageName");
        trackInfo = uri.getQueryParameter("trackInfo");
        playType = uri.getQueryParameter("playType");
        spmUrl = uri.getQueryParameter("spm");
        baseUrl = uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /** the page's link with the shared video's values, which opens that video */
    public String buildShareUrl(long id, String videoUrl, long interactiveId, String contentId, long userId,
                                int height, int width, long topicId) {
        android.net.Uri.Builder builder = android.net.Uri.parse(baseUrl == null ? "" : baseUrl).buildUpon()
                .appendQueryParameter("id", String.valueOf(id))
                .appendQueryParameter("interactiveId", String.valueOf(interactiveId))
                .appendQueryParameter("userId", String.valueOf(userId))
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("topicId", String.valueOf(topicId));
        if (!android.text.TextUtils.isEmpty(videoUrl)) {
            builder.appendQueryParameter("videoUrl", videoUrl);
        }
        if (!android.text.TextUtils.isEmpty(contentId)) {
            builder.appendQueryParameter("contentId", contentId);
        }
        if (!android.text.TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }
        return builder.build().toString();
    }
}
