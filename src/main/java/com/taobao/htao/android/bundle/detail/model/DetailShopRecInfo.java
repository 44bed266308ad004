/*
 * Wraps a list of recommendation entries behind a getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

import com.taobao.htao.android.common.recommend.GuessRecommendInfo;

import java.util.List;

public class DetailShopRecInfo {

    private List<GuessRecommendInfo> result;

    /**
     * Leaves result null, so getResult returns null until setResult is called.
     */
    public DetailShopRecInfo() {
    }

    public List<GuessRecommendInfo> getResult() {
        return result;
    }

    public void setResult(List<GuessRecommendInfo> result) {
        this.result = result;
    }
}
