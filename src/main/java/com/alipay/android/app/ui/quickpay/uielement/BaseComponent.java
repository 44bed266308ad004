package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 容器元素的基类：children中的元素依次排在其中，回传值为各子元素回传值的合并
 */
public class BaseComponent extends BaseElement<LinearLayout> {
    private final List<IUIElement<? extends View>> mChildren = new ArrayList<IUIElement<? extends View>>();

    protected String getLayoutName() {
        return "mini_ui_component";
    }

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId(getLayoutName());
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        org.json.JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            try {
                IUIElement<? extends View> child = ElementFactory.createElementByType(
                        new JSONObject(children.optJSONObject(i).toString()));
                if (child != null) {
                    child.parse(new JSONObject(children.optJSONObject(i).toString()));
                    mChildren.add(child);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    @Override
    public int getRealId() {
        return 0;
    }

    /**
     * 直接包含的子元素
     */
    @SuppressWarnings("rawtypes")
    public List<IUIElement> getElementList() {
        return new ArrayList<IUIElement>(mChildren);
    }

    @Override
    protected void setData(Activity context, LinearLayout view) {
        for (IUIElement<? extends View> child : mChildren) {
            if (child instanceof BaseElement) {
                view.addView(((BaseElement<?>) child).getView(context, view));
            }
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        for (IUIElement<? extends View> child : mChildren) {
            JSONObject value = child.getSubmitValue();
            if (json == null || value == null) {
                continue;
            }
            for (Iterator<?> it = value.keys(); it.hasNext();) {
                String key = (String) it.next();
                try {
                    json.put(key, value.get(key));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return json;
    }

    @Override
    public void dispose() {
        super.dispose();
        for (IUIElement<? extends View> child : mChildren) {
            child.dispose();
        }
        mChildren.clear();
    }
}
