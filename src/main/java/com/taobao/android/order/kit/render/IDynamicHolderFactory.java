/*
 * Declares a factory that builds a DynamicHolder subclass for a Context from the template data it
 * should render.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;

import com.taobao.android.order.kit.component.biz.DynamicHolder;
import com.taobao.order.component.biz.DynamicComponent;

public interface IDynamicHolderFactory<T extends DynamicHolder> {

    T createHolder(Context context, DynamicComponent.TemplateData templateData);
}
