/*
 * Response envelope that ItemDeleteClient registers; onSuccess casts to it and reads getData.
 */
package com.taobao.tao.recommend2.model.remote;

import mtopsdk.mtop.domain.BaseOutDo;

public class ItemDeleteResultOutDo_ extends BaseOutDo {

    private ItemDeleteResult data;

    @Override
    public ItemDeleteResult getData() {
        return data;
    }

    public void setData(ItemDeleteResult data) {
        this.data = data;
    }
}
