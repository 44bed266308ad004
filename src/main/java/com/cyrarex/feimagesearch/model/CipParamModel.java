package com.cyrarex.feimagesearch.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The capture page's params, from its intent: the link's query (the photo search link's
 * {@code pssource}) or the intent's extras of the same names.
 */
public class CipParamModel {

    public static final String KEY_PSSOURCE = "pssource";
    /** The album picture last offered in the capture page's preview. */
    public static final String KEY_IMAGE_ID = "imageId";
    /** "true": the page opens on its AR tab (the first). */
    public static final String KEY_AR_TAB = "arTab";

    private String mPssource;
    private String mImageId;
    private boolean mArTab;

    public static CipParamModel parseFromIntent(Intent intent) {
        return fill(new CipParamModel(), intent);
    }

    /** Fills a page's params (this class's or a subclass's) from the intent. */
    protected static <T extends CipParamModel> T fill(T into, Intent intent) {
        CipParamModel model = into;
        if (intent == null) {
            return into;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            model.mPssource = data.getQueryParameter(KEY_PSSOURCE);
        }
        if (TextUtils.isEmpty(model.mPssource)) {
            model.mPssource = intent.getStringExtra(KEY_PSSOURCE);
        }
        model.mImageId = param(intent, KEY_IMAGE_ID);
        model.mArTab = "true".equals(param(intent, KEY_AR_TAB));
        return into;
    }

    /** The link's query parameter of that name, else the intent's extra. */
    private static String param(Intent intent, String key) {
        Uri data = intent.getData();
        String value = data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
        return TextUtils.isEmpty(value) ? intent.getStringExtra(key) : value;
    }

    public String getImageId() {
        return mImageId;
    }

    public boolean isArTab() {
        return mArTab;
    }

    public String getPssource() {
        return mPssource;
    }

    @Override
    public String toString() {
        return "CipParamModel{pssource=" + mPssource + "}";
    }
}
