/*
 * Container element built from JSON: it reads its own attributes, then builds each entry of
 * children through ElementFactory and keeps the ones that parse. getView inflates a LinearLayout
 * and appends the views of child elements and nested containers in order. Verification and change
 * detection walk the children and stop at the first failure or change, dispose walks them all, and
 * getSubmitValue merges every child's value into this component's params object.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 容器元素的基类：children中的元素依次排在其中，回传值为params与各子元素回传值的合并
 */
public class BaseComponent extends IUIComponet {
    /**
     * Children in document order; this order sets the view order and decides which child wins on a
     * duplicate key in getSubmitValue.
     */
    private final List<IUIElement<? extends View>> mChildren = new ArrayList<IUIElement<? extends View>>();
    private String mName;
    private String mHeight;
    private String mContentType;
    private Object mBackground;
    private JSONObject mParams;
    private boolean mSupportEditMode;

    protected String getLayoutName() {
        return "mini_ui_component";
    }

    @Override
    public void parse(JSONObject json) {
        mName = json.optString("name");
        mHeight = json.optString("height", null);
        mContentType = json.optString("content_type", null);
        mBackground = json.opt("background");
        mSupportEditMode = json.optBoolean("edit_mode", false);
        mParams = json.optJSONObject("params");
        // A missing params object becomes an empty one, so getSubmitValue has an object to merge
        // into once parse has run.
        if (mParams == null) {
            mParams = new JSONObject();
        }
        org.json.JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            try {
                // Each child is copied through its text into a new JSONObject; an entry that is
                // not an object makes optJSONObject return null, which throws here and is caught
                // below.
                JSONObject childJson = new JSONObject(children.optJSONObject(i).toString());
                IUIElement<? extends View> child = ElementFactory.createElementByType(childJson);
                // A null from the factory means the child is dropped without being parsed.
                if (child != null) {
                    child.parse(childJson);
                    addChildElement(child);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    /**
     * 生成容器视图，子元素的视图依次加入其中
     */
    public LinearLayout getView(Activity context, ViewGroup parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResUtils.getLayoutId(getLayoutName()), parent, false);
        for (IUIElement<? extends View> child : mChildren) {
            // Children that are neither BaseElement nor BaseComponent get no view.
            if (child instanceof BaseElement) {
                view.addView(((BaseElement<?>) child).getView(context, view));
            } else if (child instanceof BaseComponent) {
                // Nested containers build their views recursively, so the view tree mirrors the
                // element tree.
                view.addView(((BaseComponent) child).getView(context, view));
            }
        }
        return view;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getRealId() {
        // A container always reports id 0.
        return 0;
    }

    @Override
    public boolean verifyInput() {
        // An empty container passes; otherwise the first failing child ends the check, and later
        // children are not checked.
        for (IUIElement<? extends View> child : mChildren) {
            if (!child.verifyInput()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean verify() {
        for (IUIElement<? extends View> child : mChildren) {
            if (!child.verify()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否可进入编辑模式（拖动排序）
     */
    public boolean ismSupportEditMode() {
        return mSupportEditMode;
    }

    /**
     * 子元素的提交值是否被用户改过
     */
    public boolean ismSubmitValueChange() {
        for (IUIElement<? extends View> child : mChildren) {
            // Recurses into nested containers; the BaseElement version returns false unless a
            // subclass overrides it.
            if ((child instanceof BaseElement && ((BaseElement<?>) child).ismSubmitValueChange())
                    || (child instanceof BaseComponent && ((BaseComponent) child).ismSubmitValueChange())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getComponentHeight() {
        return mHeight;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public Object getBackground() {
        return mBackground;
    }

    @Override
    public List<View> getScreenMarqueeList() {
        // Returns a new empty list on every call, so a container contributes no marquee views of
        // its own.
        return new ArrayList<View>();
    }

    @Override
    public List<View> getFloatMarqueeList() {
        return new ArrayList<View>();
    }

    @Override
    public void addChildElement(IUIElement<? extends View> child) {
        mChildren.add(child);
    }

    /**
     * 直接包含的子元素
     */
    @SuppressWarnings("rawtypes")
    public List<IUIElement> getElementList() {
        // A copy of the direct children only; changes to it do not alter this container, and
        // grandchildren are not included.
        return new ArrayList<IUIElement>(mChildren);
    }

    @Override
    public JSONObject getSubmitValue() {
        // Merges into mParams itself, not into a copy, so repeated calls add to the same object,
        // and a later child overwrites an earlier one on the same key: params {a:1} with children
        // giving {b:2} and then {a:3} yields {a:3,b:2}.
        JSONObject json = mParams;
        for (IUIElement<? extends View> child : mChildren) {
            JSONObject value = child.getSubmitValue();
            // Children that return null are skipped; if parse was never called, mParams is null
            // and the method returns null.
            if (json == null || value == null) {
                continue;
            }
            for (Iterator<?> it = value.keys(); it.hasNext();) {
                String key = (String) it.next();
                try {
                    // A key that fails to copy is logged and skipped, and the rest of that child's
                    // keys are still merged.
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
        for (IUIElement<? extends View> child : mChildren) {
            child.dispose();
        }
        // The list is cleared after each child is disposed, so a second dispose finds nothing
        // left.
        mChildren.clear();
    }
}
