/*
 * Weex component that renders a fixed placeholder: a centered TextView, dark grey on a light grey
 * background, telling the user that the component failed to render.
 */
package com.taobao.wopccore.wopcsdk.weex.plugin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import tb.ModuleInitializer;

public class InvalidateComponent extends WXComponent<TextView> {

    public static final String COMPONENT_NAME = "InvalidateComponent";

    static {
        ModuleInitializer.init(1868500834);
    }

    public InvalidateComponent(WXSDKInstance instance, WXVContainer parent,
                               BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The text is cut off with an ellipsis at the end when it does not fit; nothing beyond the
     * host view is customised here.
     */
    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView textView = new TextView(context);
        textView.setText("组件渲染失败");
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundColor(Color.parseColor("#eeeeee"));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

}
