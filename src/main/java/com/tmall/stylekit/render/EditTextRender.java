/*
 * Turns on password input for an EditText whose style map has a true entry of attribute type
 * 10152, then passes the same map to the text renderer for the other text attributes.
 */
package com.tmall.stylekit.render;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个类主要是控制EditText视图等效属性：文字属性之外，密码输入。
 */
public class EditTextRender extends TextViewRender {

    @Override
    protected void renderView(TextView textView, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {
        if (textView instanceof EditText && mStyleMap != null) {
            for (Map.Entry<String, Object> entry : mStyleMap.entrySet()) {
                // Empty keys and keys of any other type are left to the superclass pass.
                if (TextUtils.isEmpty(entry.getKey()) || ViewAttributeType.getViewTypeByKey(entry.getKey()) != 10152) {
                    continue;
                }
                try {
                    // Only a value reading "true" in any case sets the password type; any other
                    // value leaves the input type unchanged rather than resetting it.
                    if (Boolean.parseBoolean(String.valueOf(entry.getValue()))) {
                        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }
        // Runs even for a non-EditText or a null map, since the superclass checks its own inputs.
        super.renderView(textView, mStyleMap, iRenderObjectListener);
    }
}
