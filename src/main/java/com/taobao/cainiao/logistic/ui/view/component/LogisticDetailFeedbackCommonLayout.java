/*
 * Provides a comment input panel with a 200-character limit, a countdown of remaining characters
 * and a submit button. initView wires up the length filter, the counter and the submit handler.
 * show reveals the panel, focuses the text field and opens the soft keyboard. Submitting hides the
 * panel and the keyboard and hands the text to the FinishListener. getContent and setHint let the
 * owner read the text and change the hint.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.htao.android.R;

import tb.ComponentRegistry;

/**
 * 描述：反馈评论输入框布局
 */
public class LogisticDetailFeedbackCommonLayout extends RelativeLayout {

    /**
     * Used both for the input filter and as the counter's starting value, so the two stay in step.
     */
    private final int maxLength = 200;

    private Context mContext;
    private EditText mCommonEdit;
    private TextView mFontCountTv;
    private Button submitBtn;
    private FinishListener mOnFinishListener;

    static {
        ComponentRegistry.register(1379608333);
    }

    public LogisticDetailFeedbackCommonLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailFeedbackCommonLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailFeedbackCommonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    protected void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.milavan_logistic_detail_card_feedback_common, this);
        mCommonEdit = findViewById(R.id.poster_common);
        mFontCountTv = findViewById(R.id.poster_common_font_count);
        submitBtn = findViewById(R.id.anonymous_common_submit);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        // The counter starts at the full limit because the field is empty at inflation.
        mFontCountTv.setText(String.valueOf(maxLength));
        mCommonEdit.setFilters(filters);
        mCommonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters after the filter has cut the text, so the shown value stays
                // between 0 and 200. For example, 35 characters shows 165.
                int length = mCommonEdit.length();
                mFontCountTv.setText(String.valueOf(maxLength - length));
            }
        });
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel hides itself before the listener runs, and the keyboard is dismissed
                // using the field's window token.
                setVisibility(GONE);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mCommonEdit.getWindowToken(), 0);
                }
                if (null != mOnFinishListener) {
                    // The listener receives the raw text, which may be an empty string.
                    mOnFinishListener.onFinish(mCommonEdit.getText().toString());
                }
            }
        });
    }

    public void setOnFinishListener(FinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus is enabled and requested before asking for the keyboard, because showSoftInput
        // acts on the view that has focus.
        mCommonEdit.setFocusableInTouchMode(true);
        mCommonEdit.setFocusable(true);
        mCommonEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCommonEdit, 0);
        }
    }

    public String getContent() {
        // Returns an empty string rather than null when the field is missing or empty.
        if (mCommonEdit == null || TextUtils.isEmpty(mCommonEdit.getText())) {
            return "";
        }
        return mCommonEdit.getText().toString();
    }

    public void setHint(String s) {
        mCommonEdit.setHint(s);
    }

    public interface FinishListener {
        void onFinish(String content);
    }
}
