package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.Text;

/**
 * A card headed by a main picture, with an icon, a title and a description.
 */
public class PicHeadModel extends RecommendBaseModel {

    public PicHeadModel(RawModel rawModel) {
        super(rawModel);
    }

    public Pic getIcon() {
        Pic icon = read("icon", Pic.class);
        return icon == null ? new Pic() : icon;
    }

    public Text getTitle() {
        Text title = read("title", Text.class);
        return title == null ? new Text() : title;
    }

    public Text getDesc() {
        Text desc = read("desc", Text.class);
        return desc == null ? new Text() : desc;
    }

    /** The address of the main picture, or null. */
    public String getMainIconUrl() {
        Pic mainPic = read("mainPic", Pic.class);
        return mainPic == null ? null : mainPic.picUrl;
    }
}
