package com.taobao.android.searchbaseframe.business.srp.viewpager.fragment;

import com.taobao.android.searchbaseframe.business.srp.childpage.base.IBaseSrpChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.childpage.web.IBaseSrpWebChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;

/** A tab page that shows its tab's web page: the core's web child page, pointed at the tab's url. */
public class SearchWebFragment extends SearchBaseFragment {

    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected IBaseSrpChildPageWidget onCreateChildPageWidget(BaseSrpParamPack pack) {
        IBaseSrpWebChildPageWidget widget = getSCore().factory().childPage().webChildPageWidget.create(pack);
        widget.setTargetUrl(mUrl);
        return widget;
    }
}
