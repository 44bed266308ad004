package com.taobao.avplayer.interactivelifecycle.hiv.request;

import java.io.Serializable;

/** The detail of a player's video content, as the video pages read it. */
public class ContentDetailData implements Serializable {

    /** The promotion picture that a video's item shows; no page reads its fields yet. */
    public static class PromotionPic implements Serializable {
    }
}
