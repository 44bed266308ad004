package com.cyrarex.feimagesearch.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The result page's params, taken on from the page that opens it: the picture (path or url), its
 * rotation and source, and the extra params handed to the result page's script.
 */
public class IrpParamModel {

    /** JPEG quality of a picture saved for the search. */
    private static final int QUALITY = 90;

    private final String mPssource;
    private PhotoFrom mPhotoFrom = PhotoFrom.Values.UNKNOWN;
    private String mPicUrl;
    private int mOrientation;
    private final Map<String, String> mJsExtraParams = new HashMap<>();

    public IrpParamModel(CipParamModel from) {
        mPssource = from == null ? null : from.getPssource();
    }

    public static int getQuality(Context context) {
        return QUALITY;
    }

    public String getPssource() {
        return mPssource;
    }

    public PhotoFrom getPhotoFrom() {
        return mPhotoFrom;
    }

    public void setPhotoFrom(PhotoFrom photoFrom) {
        mPhotoFrom = photoFrom;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Rotation of the picture in degrees. */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void addJsExtraParam(String key, String value) {
        mJsExtraParams.put(key, value);
    }

    public Map<String, String> getJsExtraParams() {
        return mJsExtraParams;
    }
}
