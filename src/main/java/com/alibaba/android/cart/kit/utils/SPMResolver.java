/*
 * Builds spm strings by joining the fixed page prefix, an area and a position with dots.
 * Convenience holds the fixed areas used for common jumps.
 */
package com.alibaba.android.cart.kit.utils;

/**
 * 页面跳转带上的 spm（来源页.区块.位置），落地页据此统计来源
 */
public class SPMResolver {

    /** 购物车页的 spm 前两段 */
    public static final String PAGE = "cart.page";

    public static String resolve(String area, int position) {
        // For example, resolve("shop", 0) gives cart.page.shop.0.
        return PAGE + "." + area + "." + position;
    }

    /** 常用的跳转 */
    public static class Convenience {

        public static String goToShop() {
            return resolve("shop", 0);
        }

        public static String goToDetailFromValidGoods() {
            return resolve("validgoods", 0);
        }

        public static String goToSimilarFromInvalidGoods() {
            return resolve("invalidgoods", 0);
        }
    }
}
