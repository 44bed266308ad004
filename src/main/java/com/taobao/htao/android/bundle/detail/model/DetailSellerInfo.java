/*
 * Seller and shop data for the detail page: ids, names, URLs, rating levels and a list of
 * evaluation scores.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class DetailSellerInfo {

    public String fansCount;
    public Integer shopId;
    public String shopUrl;
    public List<EvaInfoDTO> evaluateInfo;
    public int rateLevel1;
    public int rateLevel2;

    public String rateLevelImg;
    public String shopItemsUrl;
    public int shopType;

    public Long creditLevel;
    public String encodingNick;
    public String nick;
    public String shopTitle;
    public Long userId;
    public String type;

    public static class EvaInfoDTO {
        public String highGap;
        /**
         * All three flags start false, so an entry claims nothing until it is set.
         */
        public boolean high = false;
        public boolean fair = false;
        public boolean highRaw = false;
        public String score;
        public String title;
        /**
         * Boxed Doubles stay null when unset, unlike the String score above.
         */
        public Double scoreValue;
        public Double iScoreValue;
    }
}
