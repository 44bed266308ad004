package com.cyrarex.feimagesearch;

import java.util.regex.Pattern;

/**
 * The image search pages' fixed addresses.
 */
public class FEISConstant {

    private static final String H5_URL = "https://h5.m.taobao.com";

    /** The item detail pages' addresses, which the app opens as its own detail page. */
    private static final Pattern DETAIL_URL = Pattern.compile(
            "^(http://(m\\.intl|intl\\.waptest|intl\\.wapa)\\.taobao\\.com/detail/detail\\.html"
                    + "|(https|http)://detail\\.m\\.tmall\\.com/item\\.htm"
                    + "|(https|http)://item\\.taobao\\.com/item\\.htm)");

    /**
     * The base of the image search's H5 pages; a relative page url is joined to it.
     */
    public static String getH5_URL() {
        return H5_URL;
    }

    /** Whether the address is an item's detail page. */
    public static boolean isDetailFilterUrl(String url) {
        return url != null && DETAIL_URL.matcher(url).lookingAt();
    }
}
