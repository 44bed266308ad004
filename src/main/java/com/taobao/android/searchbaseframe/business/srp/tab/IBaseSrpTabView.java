package com.taobao.android.searchbaseframe.business.srp.tab;

import android.view.View;

import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.widget.IView;

import java.util.List;

public interface IBaseSrpTabView extends IView<View, IBaseSrpTabPresenter> {

    /** Shows one tab for each bean, by its text; scrollable tabs keep their own width. */
    void setTabs(List<TabBean> tabs, boolean scrollable);

    void setSelected(int index);
}
