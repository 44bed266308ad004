/*
 * Turns a form's blocks array into block components and, alongside them, a depth-first flat list
 * of every leaf element inside those blocks. Both lists only grow on parse. dispose empties them
 * and also disposes each block. getFirstInputElement scans the flat list in that same order.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.view.View;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.uielement.BaseComponent;
import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.ui.quickpay.uielement.ElementFactory;
import com.alipay.android.app.ui.quickpay.uielement.IUIComponet;
import com.alipay.android.app.ui.quickpay.uielement.IUIElement;
import com.alipay.android.app.ui.quickpay.uielement.UIInput;
import com.alipay.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单的blocks解析为块，块中各层的元素另存一份平铺的列表
 */
@SuppressWarnings("rawtypes")
public class MiniUiParser {
    private final List<IUIComponet> mBlocks = new ArrayList<IUIComponet>();
    private final List<IUIElement> mElements = new ArrayList<IUIElement>();

    public void parse(JSONObject form) {
        org.json.JSONArray blocks = form.optJSONArray("blocks");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            try {
                // Each entry is copied by text into the app's own JSONObject type; a null entry or
                // a factory failure throws, is logged, and skips only that block.
                JSONObject json = new JSONObject(blocks.optJSONObject(i).toString());
                IUIElement<? extends View> element = ElementFactory.createElementByType(json);
                // Elements that are not components are dropped, and collect runs after
                // element.parse so it walks the parsed children.
                if (element instanceof IUIComponet) {
                    element.parse(json);
                    mBlocks.add((IUIComponet) element);
                    collect(element);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    private void collect(IUIElement element) {
        // Components are descended into and are never listed themselves; anything else, including
        // a block that is not a BaseComponent, is added as a leaf. For a block holding a group
        // that holds two inputs, only the two inputs are added.
        if (element instanceof BaseComponent) {
            for (IUIElement child : ((BaseComponent) element).getElementList()) {
                collect(child);
            }
        } else {
            mElements.add(element);
        }
    }

    /**
     * Returns the live list, not a copy, so dispose also clears what callers are holding.
     */
    public List<IUIComponet> getBlocks() {
        return mBlocks;
    }

    public List<IUIElement> getElements() {
        return mElements;
    }

    /**
     * 第一个输入框，页面显示后获得焦点
     */
    public BaseElement getFirstInputElement() {
        // Returns null when no UIInput was parsed.
        for (IUIElement element : mElements) {
            if (element instanceof UIInput) {
                return (BaseElement) element;
            }
        }
        return null;
    }

    public void dispose() {
        for (IUIComponet block : mBlocks) {
            block.dispose();
        }
        mBlocks.clear();
        mElements.clear();
    }
}
