package com.cyrarex.feimagesearch;

/**
 * The image search pages' fixed addresses.
 */
public class FEISConstant {

    private static final String H5_URL = "https://h5.m.taobao.com";

    /**
     * The base of the image search's H5 pages; a relative page url is joined to it.
     */
    public static String getH5_URL() {
        return H5_URL;
    }
}
