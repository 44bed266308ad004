/*
 * Abstract base for leaf elements. parse copies common attributes from JSON with defaults, and
 * getView inflates the subclass's layout, lets setData fill it in, and hides it when display is
 * false. Visibility and focus calls act on the view once one exists, verification passes unless a
 * subclass overrides verifyInput, and dispose drops only the view reference.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.json.JSONObject;

/**
 * 元素的基类：json中的name、value、size、color、hint、params，视图由布局生成后交给setData填充
 */
public abstract class BaseElement<T extends View> extends IUIElement<T> {
    private String mName;
    private Object mValue;
    private int mSize = 14;
    private String mColor;
    private String mHint;
    private JSONObject mParams;
    private String mContentType;
    private String mErrorMsg;
    private boolean mDisplay = true;
    private T mView;

    protected abstract int getViewResouceId();

    protected abstract void setData(Activity context, T view);

    @Override
    public void parse(JSONObject json) {
        mName = json.optString("name");
        mValue = json.opt("value");
        // A value that is an org.json object but not this package's JSONObject is fetched again
        // through optJSONObject.
        if (mValue instanceof org.json.JSONObject && !(mValue instanceof JSONObject)) {
            mValue = json.optJSONObject("value");
        }
        // The current size is passed as the fallback, so a missing size keeps the default of 14.
        mSize = json.optInt("size", mSize);
        mColor = json.optString("color", null);
        mHint = json.optString("hint", null);
        mContentType = json.optString("content_type", null);
        mErrorMsg = json.optString("error_msg", null);
        // display defaults to true, so only an explicit false hides the view.
        mDisplay = json.optBoolean("display", true);
        mParams = json.optJSONObject("params");
        // A missing params object becomes an empty one, so getParams does not return null after
        // parse.
        if (mParams == null) {
            mParams = new JSONObject();
        }
    }

    /**
     * 生成元素的视图并填充数据
     */
    @SuppressWarnings("unchecked")
    public T getView(Activity context, ViewGroup parent) {
        // Each call inflates a new view and replaces mView, so later visibility and focus calls
        // reach only the latest view; the layout's root must be of the type the subclass expects.
        mView = (T) LayoutInflater.from(context).inflate(getViewResouceId(), parent, false);
        setData(context, mView);
        // Hiding comes after setData, so an element marked display false stays hidden whatever
        // setData does.
        if (!mDisplay) {
            mView.setVisibility(View.GONE);
        }
        return mView;
    }

    @Override
    public boolean verifyInput() {
        return true;
    }

    @Override
    public boolean verify() {
        // Delegates to verifyInput, so a subclass that overrides verifyInput changes both checks.
        return verifyInput();
    }

    /**
     * 提交值是否被用户改过
     */
    public boolean ismSubmitValueChange() {
        return false;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * 是否显示
     */
    public boolean getDisplay() {
        // Before getView it reports the parsed display flag; afterwards it reports the live view,
        // where both INVISIBLE and GONE count as not displayed.
        return mView != null ? mView.getVisibility() == View.VISIBLE : mDisplay;
    }

    public void setVisibility(int visibility) {
        // Does nothing before a view exists, and it never updates the parsed display flag.
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    public void requestFocus() {
        if (mView != null) {
            mView.requestFocus();
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * value的文字
     */
    public String getText() {
        // A missing value yields an empty string instead of null.
        return mValue == null ? "" : mValue.toString();
    }

    public Object getValue() {
        return mValue;
    }

    public int getSize() {
        return mSize;
    }

    public String getColor() {
        return mColor;
    }

    public String getHint() {
        return mHint;
    }

    public JSONObject getParams() {
        return mParams;
    }

    @Override
    public void dispose() {
        // Only the view is released; the parsed attributes remain, and getDisplay falls back to
        // the parsed flag.
        mView = null;
    }
}
