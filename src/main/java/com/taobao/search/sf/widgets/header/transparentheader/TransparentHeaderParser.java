/*
 * Maps the module type "nt_immersedPlaceholder" in a CommonSearchResult to a bean. The type name
 * selects this parser, and each module gets a new TransparentBean, which adds no fields to
 * BaseTypedBean.
 */
package com.taobao.search.sf.widgets.header.transparentheader;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.mod.BaseModParser;
import com.taobao.search.sf.datasource.CommonSearchResult;

/**
 * Description : 透明头模块解析器
 */
public class TransparentHeaderParser extends BaseModParser<TransparentBean, CommonSearchResult> {

    /**
     * 说明： 返回对应的key 名称
     */
    @Override
    @NonNull
    public String getTypeName() {
        return "nt_immersedPlaceholder";
    }

    /**
     * 说明： 返回对应的javabean 的名称
     */
    @Override
    @NonNull
    public Class<TransparentBean> getBeanClass() {
        return TransparentBean.class;
    }

    @Override
    protected TransparentBean createBean() {
        return new TransparentBean();
    }
}
