package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Icon;
import com.taobao.tao.recommend2.model.widget.IconText;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.Text;

/**
 * A shared list card: up to four pictures on a background, its title, description, the sharer's
 * nick, a bottom tip and an icon over the first picture.
 */
public class ShareListModel extends RecommendBaseModel {

    public ShareListModel(RawModel rawModel) {
        super(rawModel);
    }

    public Pic getImages(int index) {
        return NewsInfoModel.picAt(this, "images", index);
    }

    public Pic getBgPic() {
        Pic pic = read("bgPic", Pic.class);
        return pic == null ? new Pic() : pic;
    }

    /** The background picture of the 2017 card look. */
    public Pic getBgPic201704() {
        Pic pic = read("bgPic201704", Pic.class);
        return pic == null ? new Pic() : pic;
    }

    public String getTitleContent() {
        Text title = read("title", Text.class);
        return title == null ? null : title.content;
    }

    public String getDescContent() {
        Text desc = read("desc", Text.class);
        return desc == null ? null : desc.content;
    }

    public Text getNick() {
        Text nick = read("nick", Text.class);
        return nick == null ? new Text() : nick;
    }

    /** The bottom tip, or null when the card has none. */
    public IconText getBottomTip() {
        return read("bottomTip", IconText.class);
    }

    public Icon getIcon() {
        Icon icon = read("icon", Icon.class);
        return icon == null ? new Icon() : icon;
    }
}
