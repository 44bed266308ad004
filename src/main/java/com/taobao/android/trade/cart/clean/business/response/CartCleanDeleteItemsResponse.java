/*
 * Holds the parsed result of a cart-clean delete request, whose data wraps a serializable result
 * carrying a single int deleteCount.
 */
package com.taobao.android.trade.cart.clean.business.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class CartCleanDeleteItemsResponse extends BaseOutDo{

    private CartCleanDeleteResult data;

    public static class CartCleanDeleteResult implements Serializable{
        public int deleteCount;
    }

    public CartCleanDeleteResult getData() {
        return data;
    }

    public void setData(CartCleanDeleteResult data) {
        this.data = data;
    }
}
