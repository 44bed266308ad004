package com.taobao.search.sf;

import android.text.TextUtils;

/**
 * The result page of a shop's goods search: the main search's result page, with the spm that the
 * page is counted under (the one its link gives, else the in-shop result page's own).
 */
public class InshopResultActivity extends MainSearchResultActivity {

    public static final String SPM_CNT = "a2141.7631671.0.0";

    public String getSpmCnt() {
        String spm = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("spm");
        return TextUtils.isEmpty(spm) ? SPM_CNT : spm;
    }
}
