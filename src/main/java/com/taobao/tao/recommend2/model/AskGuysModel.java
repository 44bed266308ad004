package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.Text;

/**
 * A question that buyers asked about an item, with one answer: the asker's and the answerer's
 * texts and icons, how many viewed it and how many answered, over a background picture.
 */
public class AskGuysModel extends RecommendBaseModel {

    public AskGuysModel(RawModel rawModel) {
        super(rawModel);
    }

    private String text(String key) {
        Text text = read(key, Text.class);
        return text == null ? null : text.content;
    }

    private String picUrl(String key) {
        Pic pic = read(key, Pic.class);
        return pic == null ? null : pic.picUrl;
    }

    public String getAskText() {
        return text("ask");
    }

    public String getAnswerText() {
        return text("answer");
    }

    public String getAskIconUrl() {
        return picUrl("askIcon");
    }

    public String getAnswerIconUrl() {
        return picUrl("answerIcon");
    }

    /** How many viewed the question, as the card shows it. */
    public String getViewerComment() {
        return text("viewerComment");
    }

    /** How many answered, as the card shows it. */
    public String getAnswerComment() {
        return text("answerComment");
    }

    public String getBackgroundPicUrl() {
        return picUrl("bgPic");
    }
}
