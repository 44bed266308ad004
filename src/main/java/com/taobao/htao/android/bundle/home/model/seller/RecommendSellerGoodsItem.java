/*
 * Pairs an item id with a picture string; the id is a boxed Long, so it can be null, and unboxing
 * a null id throws NullPointerException.
 */
package com.taobao.htao.android.bundle.home.model.seller;

import java.io.Serializable;

/**
 * One goods item of a recommended seller.
 */
public class RecommendSellerGoodsItem implements Serializable {
    private Long itemId;
    private String pic;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
