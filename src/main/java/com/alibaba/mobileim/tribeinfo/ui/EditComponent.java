/*
 * Vertical layout that builds its own EditText with a right-aligned counter TextView below it,
 * without XML. A watcher added in the constructor refreshes the counter after each edit.
 * setMaxLength sets the limit, installs a length filter and shows or hides the counter. The
 * remaining methods forward to the inner EditText.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 群名称、群介绍、验证信息等的输入框：一个输入框，可在右下显示"已输入/上限"的字数
 */
public class EditComponent extends LinearLayout {

    private final EditText mEditText;
    private final TextView mCountView;
    /**
     * Zero until setMaxLength is called; the counter stays hidden until then.
     */
    private int mMaxLength;

    public EditComponent(Context context) {
        this(context, null);
    }

    public EditComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCountView = new TextView(context);
        mCountView.setGravity(Gravity.END);
        // Hidden by default; only setMaxLength with showCount true makes it visible.
        mCountView.setVisibility(GONE);
        addView(mCountView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText, so the counter follows text set in
                // code as well as typing.
                updateCount();
            }
        });
    }

    /**
     * @param showCount 是否显示字数
     */
    public void setMaxLength(int maxLength, boolean showCount) {
        mMaxLength = maxLength;
        // This replaces any filters set earlier, and a later setFilters replaces this length
        // filter; either way the counter still shows mMaxLength.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mCountView.setVisibility(showCount ? VISIBLE : GONE);
        // Refreshes at once so the new limit shows before the next edit; for example, 5 characters
        // with a limit of 20 shows "5/20".
        updateCount();
    }

    private void updateCount() {
        // The count is in chars of the text, so a surrogate pair counts as two.
        mCountView.setText(mEditText.length() + "/" + mMaxLength);
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner EditText is enabled and disabled with the wrapper, so disabling the component
        // also blocks input.
        mEditText.setEnabled(enabled);
    }
}
