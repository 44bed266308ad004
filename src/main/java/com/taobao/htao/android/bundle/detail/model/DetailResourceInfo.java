/*
 * Groups the resources shown around a detail item. An entrance block holds a first entry, two
 * coupon blocks and a banner, and an activity block holds pictures and a link. All types are plain
 * public fields with no logic.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class DetailResourceInfo {

    public DetailEntranceInfo entrance;
    public DetailActivityInfo activity;

    /**
     * Reuses DetailEntranceItemInfo for both the first entrance and the banner, and CouponItemInfo
     * for both coupon kinds.
     */
    public static class DetailEntranceInfo {
        public DetailEntranceItemInfo firstEntrance;
        public CouponItemInfo cardCoupon;
        public CouponItemInfo serviceCoupon;
        public DetailEntranceItemInfo banner;
    }

    /**
     * Display fields for one entry: text, icon, link and colors or a background image, all kept as
     * strings.
     */
    public static class DetailEntranceItemInfo {
        public String text;
        public String icon;
        public String link;
        public String linkText;
        public String linkTextColor;
        public String backgroundColor;
        public String textColor;
        public String backgroundImage;
    }

    /**
     * A coupon block has its own icon and background plus a list of entries that share the
     * DetailEntranceItemInfo shape.
     */
    public static class CouponItemInfo {
        public String icon;
        public String backgroundColor;
        public String backgroundImage;
        public List<DetailEntranceItemInfo> couponList;
        public String link;
    }

    public static class DetailActivityInfo {
        public String activityId;
        public String picUrl;
        public String bgPicUrl;
        public String link;
    }
}
