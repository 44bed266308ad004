package com.cyrarex.feimagesearch.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The image search album page's params, taken on from the capture page that opens it: its
 * {@code pssource}, in the album link's query and the intent's extras.
 */
public class AlbumParamModel {

    /** The album page's link, beside the capture page's (/tusou/index.html). */
    private static final String ALBUM_URL = "http://h5.m.taobao.com/tusou/album.html";

    private final String mPssource;

    public AlbumParamModel(CipParamModel from) {
        mPssource = from == null ? null : from.getPssource();
    }

    /** The intent that opens the album page; it answers with the picked picture's path. */
    public Intent createJumpIntent() {
        Uri.Builder link = Uri.parse(ALBUM_URL).buildUpon();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mPssource)) {
            link.appendQueryParameter(CipParamModel.KEY_PSSOURCE, mPssource);
            intent.putExtra(CipParamModel.KEY_PSSOURCE, mPssource);
        }
        intent.setData(link.build());
        return intent;
    }
}
