package com.taobao.search.mmd.datasource.bean;

/** A festival's coupon shown on the result page. */
public class FestivalCouponBean {
}
