/*
 * Mirrors the nested shape of a recommendation answer. The outer object holds model, which holds
 * result, which holds the groups, brand, main venue, scm, pvid and tag map. Each level is a
 * getter/setter bean with no logic of its own. Any level can be null, so readers must check each
 * step before going deeper.
 */
package com.taobao.tao.recommend.model;

import java.util.List;
import java.util.Map;

/**
 * 推荐接口的返回：model.result 中是推荐分组、标题栏、主会场与打点参数（scm、pvid）
 */
public class RecommendDataModel extends BaseModel {

    private RecommendModel model;

    public RecommendModel getModel() {
        return model;
    }

    public void setModel(RecommendModel model) {
        this.model = model;
    }

    /**
     * Middle level of the answer: getModel on the outer object gives it, and its getResult gives
     * the payload.
     */
    public static class RecommendModel extends BaseModel {

        private ResultModel result;

        public ResultModel getResult() {
            return result;
        }

        public void setResult(ResultModel result) {
            this.result = result;
        }

        /**
         * Innermost payload. All its fields are independent and may be null, and its lists and
         * maps are returned as stored, not copied.
         */
        public static class ResultModel extends BaseModel {

            private List<RecommendResultModel> recommedResult;
            private RecommendBrandModel brand;
            private RecommendMainMeetingModel mainMeeting;
            private String scm;
            private String pvid;
            private Map<String, Map<String, String>> tagMap;

            public List<RecommendResultModel> getRecommedResult() {
                return recommedResult;
            }

            public void setRecommedResult(List<RecommendResultModel> recommedResult) {
                this.recommedResult = recommedResult;
            }

            public RecommendBrandModel getBrand() {
                return brand;
            }

            public void setBrand(RecommendBrandModel brand) {
                this.brand = brand;
            }

            public RecommendMainMeetingModel getMainMeeting() {
                return mainMeeting;
            }

            public void setMainMeeting(RecommendMainMeetingModel mainMeeting) {
                this.mainMeeting = mainMeeting;
            }

            public String getScm() {
                return scm;
            }

            public void setScm(String scm) {
                this.scm = scm;
            }

            /** 标签名到标签图片（picUrl、width、height）的表 */
            public Map<String, Map<String, String>> getTagMap() {
                return tagMap;
            }

            public void setTagMap(Map<String, Map<String, String>> tagMap) {
                this.tagMap = tagMap;
            }

            public String getPvid() {
                return pvid;
            }

            public void setPvid(String pvid) {
                this.pvid = pvid;
            }
        }
    }
}
