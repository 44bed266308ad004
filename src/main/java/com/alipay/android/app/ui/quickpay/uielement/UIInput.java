/*
 * Text-input element: setData keeps the field, styles it, attaches a watcher that mirrors every
 * edit into mText, fills in value and raises the soft keyboard. Validation, change detection and
 * the submitted entry all read mText rather than the view. The visibility, focus, keyboard and
 * clear helpers act on the stored field and do nothing once it is null.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 输入框元素，输入内容作为name的回传值
 */
public class UIInput extends BaseElement<EditText> {
    private EditText mInput;
    /**
     * Empty until the first edit. dispose leaves it as is, so getSubmitValue still yields the last
     * text after the field is released.
     */
    private String mText = "";
    private boolean mShowScanCard;

    /**
     * 输入框唯一的文字监听，记下输入内容
     */
    public class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires for typing, setText and clearText alike, keeping mText equal to the field's
            // text.
            mText = s.toString();
        }
    }

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_input");
    }

    @Override
    public int getRealId() {
        View view = mInput;
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    @Override
    protected void setData(Activity context, EditText view) {
        mInput = view;
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
        if (!TextUtils.isEmpty(getColor())) {
            try {
                view.setTextColor(UIPropUtil.getColorByValue(getColor()));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        view.setHint(getHint());
        // Attached before setText so the initial value passes through the watcher and lands in
        // mText; in the other order verifyInput would see an empty string.
        view.addTextChangedListener(new TextWatcherImpl());
        if (getValue() != null) {
            view.setText(getValue().toString());
        }
        setSoftInput();
    }

    /**
     * 弹出系统软键盘
     */
    protected void setSoftInput() {
        if (mInput != null) {
            mInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not user-initiated, so the system may decline to
            // show the keyboard.
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 必须输入内容
     */
    public boolean verifyInput() {
        return !TextUtils.isEmpty(mText);
    }

    @Override
    public boolean ismSubmitValueChange() {
        String initial = getValue() == null ? "" : getValue().toString();
        // With value "123" and no edits, mText is also "123", so this is false. A null value
        // counts as "", and any typed text then makes it true.
        return !TextUtils.equals(initial, mText);
    }

    /**
     * 卡号输入框是否提供扫描银行卡
     */
    public void setShowScanCard(boolean showScanCard) {
        mShowScanCard = showScanCard;
    }

    public View getElementView() {
        return mInput;
    }

    public int getVisibility() {
        // GONE is reported when no field is stored, before setData or after dispose.
        return mInput == null ? View.GONE : mInput.getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        if (mInput != null) {
            mInput.setVisibility(visibility);
        }
    }

    @Override
    public void requestFocus() {
        if (mInput != null) {
            mInput.requestFocus();
        }
    }

    public void hideSafeKeyboard() {
        if (mInput != null) {
            InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for the window the field belongs to.
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    public void clearText() {
        // mText is reset directly as well, so it is empty even when no field is stored to fire the
        // watcher.
        mText = "";
        if (mInput != null) {
            mInput.setText("");
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        if (json != null) {
            try {
                json.put(getName(), mText);
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return json;
    }

    @Override
    public void dispose() {
        super.dispose();
        mInput = null;
    }
}
