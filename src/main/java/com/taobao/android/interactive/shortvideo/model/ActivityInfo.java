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
    /** the list that the page's videos come from: its source, module, page kind, item and extra ids */
    public String sourceId;
    public String moduleId;
    public String pageType;
    public String itemId;
    public String extraId;
    /** the link's type value, beside its source */
    public String type;
    /** the detail page's values that the video list is asked with */
    public String detailParameters;
    public String miniAppId;
    /** the business and recommendation values that a Weex page's video element gives the video list request */
    public String bizParameters;
    public String tppParameters;
    /** a Weex page's video element: the author's account is hidden, its spm, and it is a page on the white list */
    public boolean hideAccountInfo;
    public String spm;
    public boolean isInWhiteList;
    /** the Weex video view plays the next video on (it hears the refresh and continue events) */
    public boolean continuousPlayEnabled;
    /** the values of the page's link, for its first video only (cleared when another video is opened) */
    public java.util.Map<String, String> extraParams;
    /** the player's extra options */
    public java.util.HashMap<String, String> playerExtra;
    /** the detail's track info goes with the cut track, instead of the page's */
    public boolean useDetailTrackInfo;
    /** nested (taowa) videos: whether this page plays them, and whether their share goes to the player */
    public boolean isTaowa;
    public boolean taowaIsShare;
    /** the child video opened by the page's taowa play kind */
    public com.taobao.android.interactive.shortvideo.ui.ShortVideoView.VideoChild videoChild;
    /** the tree of child videos that the player's taowa element gave, and the taowa list to play after a video */
    public com.taobao.android.interactive.shortvideo.ui.ShortVideoView.VideoNodeInTreeInfo videoTree;
    public com.taobao.android.interactive.shortvideo.ui.ShortVideoView.VideoNodeInTreeInfo taowaData;
    /** whether the first child (level 0, index 0) replays replayChild */
    public boolean replayable;
    public com.taobao.android.interactive.shortvideo.ui.ShortVideoView.VideoChild replayChild;
    /** what shows as a video's end nears, and after the last page of the list */
    public transient tb.RecommendFactory recommendProvider;
    public transient tb.RecommendFactory recommendFactory;
    /** the child videos opened so far, as level:index */
    private final java.util.Set<String> playedChildren = new java.util.HashSet<>();
    private int level;
    private int index = -1;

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
        type = uri.getQueryParameter("type");
        sourceId = uri.getQueryParameter("sourceId");
        moduleId = uri.getQueryParameter("moduleId");
        pageType = uri.getQueryParameter("pageType");
        itemId = uri.getQueryParameter("itemId");
        extraId = uri.getQueryParameter("extraId");
        detailParameters = uri.getQueryParameter("detailParameters");
        miniAppId = uri.getQueryParameter("miniAppId");
        extraParams = new java.util.HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            extraParams.put(name, uri.getQueryParameter(name));
        }
        baseUrl = uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /** the child video at this level and index is the one that plays now */
    public void updateLocation(int level, int index) {
        this.level = level;
        this.index = index;
        playedChildren.add(level + ":" + index);
    }

    public boolean isChildPlayed(int level, int index) {
        return playedChildren.contains(level + ":" + index);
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
