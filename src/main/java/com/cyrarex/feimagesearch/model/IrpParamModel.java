package com.cyrarex.feimagesearch.model;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.ImageRule;

import java.util.HashMap;
import java.util.Map;

/**
 * The result page's params, taken on from the page that opens it: the picture (path or url), its
 * rotation and source, and the extra params handed to the result page's script.
 */
public class IrpParamModel {

    /** JPEG quality of a picture saved for the search. */
    private static final int QUALITY = 90;

    /** Longest side (px) of a picture prepared for the search. */
    private static final int MAX_SIZE = 1280;

    private final String mPssource;
    private PhotoFrom mPhotoFrom = PhotoFrom.Values.UNKNOWN;
    private String mPicUrl;
    private int mOrientation;
    private final Map<String, String> mJsExtraParams = new HashMap<>();
    private String mIntelliHint;

    /** The result page's intent extras (IrpActivity's): the picture, its rotation and source, the script params. */
    private static final String KEY_PIC_URL = "picUrl";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_PHOTO_FROM = "photofrom";
    private static final String KEY_JS_EXTRA_PARAMS = "jsExtraParams";

    public IrpParamModel(CipParamModel from) {
        mPssource = from == null ? null : from.getPssource();
    }

    /** The params that the page which opened the result page put in its intent (putExtras). */
    public static IrpParamModel parseFromIntent(Intent intent) {
        IrpParamModel model = new IrpParamModel(CipParamModel.parseFromIntent(intent));
        model.mPicUrl = intent.getStringExtra(KEY_PIC_URL);
        model.mOrientation = intent.getIntExtra(KEY_ORIENTATION, 0);
        model.mPhotoFrom = PhotoFrom.of(intent.getStringExtra(KEY_PHOTO_FROM));
        Object extra = intent.getSerializableExtra(KEY_JS_EXTRA_PARAMS);
        if (extra instanceof Map) {
            model.mJsExtraParams.putAll((Map<String, String>) extra);
        }
        return model;
    }

    public Intent putExtras(Intent intent) {
        return intent.putExtra(CipParamModel.KEY_PSSOURCE, mPssource)
                .putExtra(KEY_PIC_URL, mPicUrl)
                .putExtra(KEY_ORIENTATION, mOrientation)
                .putExtra(KEY_PHOTO_FROM, mPhotoFrom.getValue())
                .putExtra(KEY_JS_EXTRA_PARAMS, new HashMap<>(mJsExtraParams));
    }

    public static int getQuality(Context context) {
        return QUALITY;
    }

    /** The item id (the "id" parameter) of a detail page's address; null when it has none. */
    public static String getItemidFromUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("id");
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static int getMaxSize(Context context) {
        return MAX_SIZE;
    }

    /** The picture rule of the network the device is on now. */
    public static ImageRule getImageRule(Context context) {
        return ConfigModel.getImageRule(getNetType(context));
    }

    private static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ImageRule.NET_TYPE_OTHER;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ImageRule.NET_TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ImageRule.NET_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ImageRule.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ImageRule.NET_TYPE_2G;
            default:
                return ImageRule.NET_TYPE_OTHER;
        }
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

    /** A picture given by a web address rather than a file on the device. */
    public boolean isRemotePic() {
        return mPicUrl != null && (mPicUrl.startsWith("http://") || mPicUrl.startsWith("https://"));
    }

    /** A picture handed in by the intelligent recognition entries. */
    public boolean isIntelliDetect() {
        return mPhotoFrom == PhotoFrom.Values.INTELLI_PLT || mPhotoFrom == PhotoFrom.Values.INTELLI_SYS;
    }

    /** The waiting line shown for an intelligent recognition picture; null: none. */
    public String getIntelliHint() {
        return mIntelliHint;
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

    /** The extra params of the result page's address: the same ones handed to its script. */
    public Map<String, String> getExtraParams() {
        return mJsExtraParams;
    }
}
