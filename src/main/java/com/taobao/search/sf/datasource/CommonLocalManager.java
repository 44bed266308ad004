package com.taobao.search.sf.datasource;

import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;

/**
 * What a result page keeps across its searches: the top bar that its first answer gave (the bar's
 * choices live in it) and whether the chosen button keeps the list style button off.
 */
public class CommonLocalManager {

    private TopBarBean mCurrentTopBarBean;
    private boolean mDisableStyleChange;

    public TopBarBean getCurrentTopBarBean() {
        return mCurrentTopBarBean;
    }

    public void setCurrentTopBarBean(TopBarBean topBarBean) {
        mCurrentTopBarBean = topBarBean;
    }

    public boolean isDisableStyleChange() {
        return mDisableStyleChange;
    }

    public void setDisableStyleChange(boolean disableStyleChange) {
        mDisableStyleChange = disableStyleChange;
    }
}
