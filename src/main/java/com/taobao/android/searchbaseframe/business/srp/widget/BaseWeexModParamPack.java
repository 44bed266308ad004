/*
 * Extends the widget parameter pack with a template bean. It copies all five fields of an existing
 * pack by reference and adds the given template.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

public class BaseWeexModParamPack extends BaseSrpParamPack {

    @NonNull
    public TemplateBean templateBean;

    public BaseWeexModParamPack(BaseSrpParamPack pack, @NonNull TemplateBean templateBean) {
        super(pack.activity, pack.parent, pack.modelAdapter);
        this.setSetter(pack.setter);
        this.setContainer(pack.container);
        this.templateBean = templateBean;
    }
}
