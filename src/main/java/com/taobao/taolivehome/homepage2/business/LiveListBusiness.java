package com.taobao.taolivehome.homepage2.business;

import com.taobao.live.home.business.BaseListBusiness;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Pages a second live home list: its answers are {@link LiveListResponse}s, a page without cards
 * ends it.
 */
public class LiveListBusiness extends BaseListBusiness<LiveListResponse, IMTOPDataObject> {

    @Override
    protected Class<LiveListResponse> getResponseClass() {
        return LiveListResponse.class;
    }

    @Override
    protected List<IMTOPDataObject> onExtractList(LiveListResponse response) {
        return response.getData().dataList;
    }
}
