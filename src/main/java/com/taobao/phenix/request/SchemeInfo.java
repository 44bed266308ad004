package com.taobao.phenix.request;

/**
 * The image url schemes the app's image loader reads: a resource of the app is loaded from its id.
 */
public class SchemeInfo {
    private static final String RESOURCE_SCHEME = "drawable://";

    /** The url that loads the app's drawable resource with this id. */
    public static String wrapRes(int resId) {
        return RESOURCE_SCHEME + resId;
    }
}
