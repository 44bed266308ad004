/*
 * Builds the intent that opens the history activity. The only value it carries over is pssource,
 * taken from the opening page's params.
 */
package com.cyrarex.feimagesearch.model;

import android.content.Intent;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;

/**
 * The history page's params, taken on from the page that opens it.
 */
public class HistoryParamModel {

    private static final String HISTORY_ACTIVITY = "com.cyrarex.feimagesearch.FEISHistoryActivity";

    private final String mPssource;

    public HistoryParamModel(CipParamModel from) {
        // A null source model leaves pssource null, and the extra is still put, with a null value.
        mPssource = from == null ? null : from.getPssource();
    }

    public Intent createJumpIntent() {
        Intent intent = new Intent();
        intent.setClassName(GlobalAdapter.getCtx().getPackageName(), HISTORY_ACTIVITY);
        intent.putExtra(CipParamModel.KEY_PSSOURCE, mPssource);
        return intent;
    }
}
