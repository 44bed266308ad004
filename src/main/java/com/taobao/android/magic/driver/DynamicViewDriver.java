package com.taobao.android.magic.driver;

import android.view.View;

import com.taobao.android.magic.template.TemplateDescriptor;

/** Draws a template descriptor into a view and rebinds it. */
public interface DynamicViewDriver {

    View launch(TemplateDescriptor td, Object token);

    void update(View root, Object reference);
}
