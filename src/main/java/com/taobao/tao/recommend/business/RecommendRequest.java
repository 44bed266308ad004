/*
 * Holds the inputs of one recommendation call and turns them into an mtop request whose data is a
 * JSON object of string values. albumId is always written; paging and the extra param map are
 * added only when they pass the checks in toMtopRequest.
 */
package com.taobao.tao.recommend.business;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.recommend.common.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class RecommendRequest extends BaseRequest {

    private String albumId;
    private int pageSize;
    private int currentPage;
    /**
     * Extra parameters are serialized as one nested JSON string under the key param, not merged
     * into the top-level data.
     */
    private Map<String, Object> param;

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    @Override
    public MtopRequest toMtopRequest() {
        MtopRequest recommendApi = new MtopRequest();
        recommendApi.setApiName("com.taobao.wireless.chanel.realTimeRecommond");
        recommendApi.setVersion("2.0");

        recommendApi.setNeedEcode(false);
        recommendApi.setNeedSession(true);

        Map<String, String> m = new HashMap<String, String>();
        m.put("albumId", albumId);
        // Both paging values are sent as strings and only together: pageSize 20 with currentPage 0
        // gives "20" and "0", while pageSize 0 or currentPage -1 drops both keys.
        if (pageSize > 0 && currentPage >= 0) {
            m.put("pageSize", pageSize + "");
            m.put("currentPage", currentPage + "");
        }
        // A null or empty map sends no param key; a non-empty one such as {a:1} arrives as the
        // string value {"a":1}.
        if (param != null && param.size() > 0) {//构建param字符串
            m.put("param", JSON.toJSONString(param));
        }
        recommendApi.setData(JSON.toJSONString(m));
        return recommendApi;
    }
}
