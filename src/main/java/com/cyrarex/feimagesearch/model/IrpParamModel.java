package com.cyrarex.feimagesearch.model;

/**
 * The result page's params, taken on from the page that opens it.
 */
public class IrpParamModel {

    private final String mPssource;

    public IrpParamModel(CipParamModel from) {
        mPssource = from == null ? null : from.getPssource();
    }

    public String getPssource() {
        return mPssource;
    }
}
