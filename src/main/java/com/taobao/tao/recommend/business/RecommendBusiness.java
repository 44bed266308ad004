/*
 * Builds recommendation requests for an album and sends them through the inherited asynchronous
 * request path, with the result going to the caller's listener. Each overload fills a fresh
 * RecommendRequest with the album id plus whichever of paging and extra parameters it receives,
 * leaving the rest at their defaults, and hands it to request. The response body is then parsed as
 * RecommendResponse.
 */
package com.taobao.tao.recommend.business;

import com.taobao.tao.recommend.common.BaseBusiness;
import com.taobao.tao.recommend.common.BaseResponse;
import com.taobao.tao.recommend.common.Context;
import com.taobao.tao.recommend.common.IBusinessListener;

import java.util.Map;

/**
 * 推荐业务
 */
public class RecommendBusiness extends BaseBusiness {

    public RecommendBusiness(Context context) {
        super(context);
    }

    /**
     * 获取推荐
     *
     * @param businessListener 调用的回调
     */
    public void requestRecommend(String albumId, int pageSize, int currentPage, Map<String, Object> param, IBusinessListener businessListener) {
        // Paging is sent only when pageSize is above zero and currentPage is zero or more, so
        // passing pageSize 0 here sends just the album id and param.
        RecommendRequest recommendRequest = new RecommendRequest();
        recommendRequest.setAlbumId(albumId);
        recommendRequest.setCurrentPage(currentPage);
        recommendRequest.setPageSize(pageSize);
        recommendRequest.setParam(param);
        request(recommendRequest, businessListener);
    }

    /**
     * pageSize and currentPage stay 0 and param stays null, so the request carries only albumId.
     */
    public void requestRecommend(String albumId, IBusinessListener businessListener) {
        RecommendRequest recommendRequest = new RecommendRequest();
        recommendRequest.setAlbumId(albumId);
        request(recommendRequest, businessListener);
    }

    public void requestRecommend(String albumId, int pageSize, int currentPage, IBusinessListener businessListener) {
        RecommendRequest recommendRequest = new RecommendRequest();
        recommendRequest.setAlbumId(albumId);
        recommendRequest.setCurrentPage(currentPage);
        recommendRequest.setPageSize(pageSize);
        request(recommendRequest, businessListener);
    }


    public void requestRecommend(String albumId, Map<String, Object> param, IBusinessListener businessListener) {
        RecommendRequest recommendRequest = new RecommendRequest();
        recommendRequest.setAlbumId(albumId);
        recommendRequest.setParam(param);
        request(recommendRequest, businessListener);
    }

    /**
     * BaseBusiness parses the UTF-8 response body into the class returned here.
     */
    @Override
    protected Class<? extends BaseResponse> getResponseCalzz() {
        return RecommendResponse.class;
    }
}
