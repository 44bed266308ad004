package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Icon;
import com.taobao.tao.recommend2.model.widget.IconText;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.PicTip;
import com.taobao.tao.recommend2.model.widget.Text;

import java.util.List;

/**
 * A news card (one picture, or three for the three-picture kind): its title, main picture,
 * pictures, a tip over the picture, an icon over it, its author (avatar and name) and a bottom
 * tip.
 */
public class NewsInfoModel extends RecommendBaseModel {

    public NewsInfoModel(RawModel rawModel) {
        super(rawModel);
    }

    public String getTitle() {
        Text title = read("title", Text.class);
        return title == null ? null : title.content;
    }

    public Pic getMasterPic() {
        return read("masterPic", Pic.class);
    }

    /** The picture at the index; one without an address when there is none there. */
    public Pic getImages(int index) {
        return picAt(this, "images", index);
    }

    public PicTip getPicTip() {
        PicTip tip = read("picTip", PicTip.class);
        return tip == null ? new PicTip() : tip;
    }

    public IconText getAvatar() {
        IconText avatar = read("avatar", IconText.class);
        return avatar == null ? new IconText() : avatar;
    }

    /** The bottom tip, or null when the card has none. */
    public IconText getBottomTip() {
        return read("bottomTip", IconText.class);
    }

    public Icon getIcon() {
        Icon icon = read("icon", Icon.class);
        return icon == null ? new Icon() : icon;
    }

    /** The picture at the index of a list field of the model's section; an empty one when there is none. */
    static Pic picAt(RecommendBaseModel model, String key, int index) {
        List<Pic> pics = model.rawModel.getFields() == null || model.rawModel.getFields().getJSONArray(key) == null
                ? null : model.rawModel.getFields().getJSONArray(key).toJavaList(Pic.class);
        return pics == null || index < 0 || index >= pics.size() || pics.get(index) == null ? new Pic() : pics.get(index);
    }
}
