package com.taobao.android.searchbaseframe.business.srp.viewpager.fragment;

import com.taobao.android.searchbaseframe.business.srp.childpage.base.IBaseSrpChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;

/** A tab page of native results: the core's normal child page (list, filter, header widgets). */
public class SearchNativeFragment extends SearchBaseFragment {

    @Override
    protected IBaseSrpChildPageWidget onCreateChildPageWidget(BaseSrpParamPack pack) {
        return getSCore().factory().childPage().normalChildPageWidget.create(pack);
    }
}
