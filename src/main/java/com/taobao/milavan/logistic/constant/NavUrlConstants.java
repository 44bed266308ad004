package com.taobao.milavan.logistic.constant;

/**
 * Links of the logistics pages.
 */
public final class NavUrlConstants {

    /** the detail page of one package, opened from the package list with the package in its extras */
    public static final String PACKAGE_DETAIL_URL = "https://page.logistics.example/ld/package_detail.htm";

    private NavUrlConstants() {
    }
}
