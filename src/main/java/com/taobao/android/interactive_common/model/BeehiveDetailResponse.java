package com.taobao.android.interactive_common.model;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.beehive.detail.contentGeneralService 2.0 that the full screen video
 * page fetches ahead: its data as it comes (videoId, videoToken, source, ...), which the page's
 * Weex bundle asks for.
 */
public class BeehiveDetailResponse extends BaseOutDo {
    private Map<String, Object> data;

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
