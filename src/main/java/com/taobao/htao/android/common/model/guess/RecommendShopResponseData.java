/*
 * Carries the recommended shop list of an MTOP response as an IMTOPDataObject. result stays null
 * until it is set, so readers must handle a missing list.
 */
package com.taobao.htao.android.common.model.guess;

import com.taobao.htao.android.common.recommend.RecommendShopInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendShopResponseData implements IMTOPDataObject {
    private List<RecommendShopInfo> result;

    public List<RecommendShopInfo> getResult() {
        return result;
    }

    public void setResult(List<RecommendShopInfo> result) {
        this.result = result;
    }


}
