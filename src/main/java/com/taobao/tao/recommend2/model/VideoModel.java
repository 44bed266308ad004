/*
 * Each getter reads its field from the card's section again on every call. Video and title are
 * null when the section lacks them.
 */
package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.IconText;
import com.taobao.tao.recommend2.model.widget.Text;
import com.taobao.tao.recommend2.model.widget.Video;

/**
 * A video card: the video, its title and its author (avatar and name).
 */
public class VideoModel extends RecommendBaseModel {

    public VideoModel(RawModel rawModel) {
        super(rawModel);
    }

    public Video getVideo() {
        return read("video", Video.class);
    }

    public Text getTitle() {
        return read("title", Text.class);
    }

    public IconText getAvatar() {
        // A missing avatar yields an empty IconText, whose getters in turn return empty text and
        // an empty picture.
        IconText avatar = read("avatar", IconText.class);
        return avatar == null ? new IconText() : avatar;
    }
}
