package com.taobao.search.sf.widgets.header.transparentheader;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;

/**
 * Description : 透明头模块对应的Bean
 */
public class TransparentBean extends BaseTypedBean {

}
