package com.taobao.android.magic.render;

import android.view.View;

import com.taobao.android.magic.template.TemplateDescriptor;

/** Makes and binds the views of one template render method. */
public interface DynamicViewHolder {

    View makeView(TemplateDescriptor descriptor, Object data);

    void bindData(View view, Object data);

    View dynamicMake(byte[] template);

    void dynamicBind(View view, Object data);
}
