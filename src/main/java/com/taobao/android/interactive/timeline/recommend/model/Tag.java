package com.taobao.android.interactive.timeline.recommend.model;

/** A tag of a timeline video (VideoFeed.mTagList); no page reads its fields yet. */
public class Tag {
}
