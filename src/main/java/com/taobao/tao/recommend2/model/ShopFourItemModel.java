package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.RichText;
import com.taobao.tao.recommend2.model.widget.Store;

/**
 * A shop card: the shop (name, logo, background, star level), three of its items' pictures and
 * what its owner says.
 */
public class ShopFourItemModel extends RecommendBaseModel {

    public ShopFourItemModel(RawModel rawModel) {
        super(rawModel);
    }

    public Store getStore() {
        return read("store", Store.class);
    }

    public Pic getPicAt(int index) {
        return NewsInfoModel.picAt(this, "pics", index);
    }

    /** What the shop's owner says, with its prefix ("掌柜说"), or null. */
    public RichText getBossSayText() {
        return read("bossSay", RichText.class);
    }
}
