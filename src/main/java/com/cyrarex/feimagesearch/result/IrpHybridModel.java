/*
 * Holds a selected category and a page stage, both starting as empty strings; only the category
 * has accessors.
 */
package com.cyrarex.feimagesearch.result;

public class IrpHybridModel {

    private String mCurSelectedCat = "";
    private String mCurrentPageStage = "";


    public String getCurSelectedCat() {
        return mCurSelectedCat;
    }

    public void setCurSelectedCat(String curSelectedCat) {
        mCurSelectedCat = curSelectedCat;
    }
}
