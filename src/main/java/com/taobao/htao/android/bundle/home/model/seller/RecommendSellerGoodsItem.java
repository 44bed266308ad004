package com.taobao.htao.android.bundle.home.model.seller;

import java.io.Serializable;

/**
 * One goods item of a recommended seller.
 */
public class RecommendSellerGoodsItem implements Serializable {
    private String itemId;
    private String pic;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
