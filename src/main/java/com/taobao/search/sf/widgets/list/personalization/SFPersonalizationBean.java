/*
 * Typed result bean that carries a parsed PersonalInfoBean to the personalization widget, which
 * hides itself when the info is null.
 */
package com.taobao.search.sf.widgets.list.personalization;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.search.mmd.datasource.bean.PersonalInfoBean;

/**
 * 个性化搜索的小助手
 */
public class SFPersonalizationBean extends BaseTypedBean {
    public PersonalInfoBean oldPersonalizationBean;
}
