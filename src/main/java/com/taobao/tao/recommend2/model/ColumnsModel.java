package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.RichText;

import java.io.Serializable;

/**
 * A column card: a title, a description and a master picture on a skin (background colour or
 * picture, and side pictures).
 */
public class ColumnsModel extends RecommendBaseModel {

    public ColumnsModel(RawModel rawModel) {
        super(rawModel);
    }

    public RichText getTitle() {
        RichText title = read("title", RichText.class);
        return title == null ? new RichText() : title;
    }

    public RichText getDesc() {
        RichText desc = read("desc", RichText.class);
        return desc == null ? new RichText() : desc;
    }

    public Pic getMasterPic() {
        Pic masterPic = read("masterPic", Pic.class);
        return masterPic == null ? new Pic() : masterPic;
    }

    /** The card's skin, or null for none. */
    public Skin getSkin() {
        return read("skin", Skin.class);
    }

    /** The look of a column card. */
    public static class Skin implements Serializable {
        public Css css;
        public Pic bgPic;
        public Pic leftPic;
        public Pic rightPic;
    }

    public static class Css implements Serializable {
        public String bgColor;
    }
}
