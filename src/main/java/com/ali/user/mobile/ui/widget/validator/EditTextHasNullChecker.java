/*
 * Enables or disables a set of buttons together, based on the contents of a set of edit texts.
 * Callers register buttons and fields, then add this object as a text watcher on the fields. Each
 * edit runs validate, which disables every button if any visible registered field is empty and
 * enables them otherwise.
 */
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有显示着的待查输入框都有内容时，才让登录等按钮可点
 */
public class EditTextHasNullChecker implements TextWatcher {
    private final List<Button> mButtons = new ArrayList<Button>();
    private final List<EditText> mEditTexts = new ArrayList<EditText>();

    public void addNeedEnabledButton(Button button) {
        if (button != null) {
            mButtons.add(button);
        }
    }

    /**
     * Registering a field or a button does not run validate, so callers must call validate
     * themselves to set the initial button state.
     */
    public void addNeedCheckView(EditText editText) {
        if (editText != null) {
            mEditTexts.add(editText);
        }
    }

    /**
     * A view counts as showing only if it and every ancestor that is a View are VISIBLE, so a
     * field inside a GONE container is skipped.
     */
    private static boolean isShowing(View view) {
        View v = view;
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return true;
    }

    public void validate() {
        boolean enabled = true;
        for (EditText editText : mEditTexts) {
            // Hidden fields are ignored, so a hidden empty field does not block the buttons. With
            // no fields registered, the buttons are enabled.
            if (isShowing(editText) && editText.getText().length() == 0) {
                enabled = false;
                break;
            }
        }
        for (Button button : mButtons) {
            button.setEnabled(enabled);
        }
    }

    /**
     * After this, validate has nothing to check and no buttons to set, even if this object is
     * still attached as a watcher.
     */
    public void release() {
        mButtons.clear();
        mEditTexts.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
