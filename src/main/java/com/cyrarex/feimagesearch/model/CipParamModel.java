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

    private String mPssource;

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
        return into;
    }

    public String getPssource() {
        return mPssource;
    }

    @Override
    public String toString() {
        return "CipParamModel{pssource=" + mPssource + "}";
    }
}
