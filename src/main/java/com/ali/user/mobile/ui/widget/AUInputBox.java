/*
 * Wraps an EditText from the au_inputbox layout with a name label, a clear button and an extra
 * image button. Construction inflates the layout and binds the four child views, then wires the
 * clear button. The button starts hidden, a text watcher shows it whenever the field has text, and
 * clicking it empties the field. Subclasses may override inflateLayout and afterInflate, but init
 * always calls them in that order.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * 带名称和清除按钮的输入框：有内容时显示清除按钮，点击清空
 */
public class AUInputBox extends LinearLayout {
    protected EditText mInputContent;
    protected TextView mInputName;
    protected ImageButton mClearButton;
    protected ImageButton mSpecialFuncImgButton;

    public AUInputBox(Context context) {
        super(context);
        init(context);
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflateLayout(context);
        // This must run after inflateLayout, because it uses mClearButton and mInputContent, which
        // inflation binds. An inflateLayout override that leaves them null makes this throw.
        afterInflate();
    }

    protected void inflateLayout(Context context) {
        // Inflating with attachToRoot true puts the layout's children inside this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.au_inputbox, this, true);
        mInputContent = (EditText) findViewById(R.id.content);
        mInputName = (TextView) findViewById(R.id.contentName);
        mClearButton = (ImageButton) findViewById(R.id.clearButton);
        mSpecialFuncImgButton = (ImageButton) findViewById(R.id.specialFuncImgButton);
    }

    protected void afterInflate() {
        mClearButton.setVisibility(GONE);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher below, which hides this button again.
                mInputContent.setText("");
            }
        });
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including setText calls, so the button's visibility
                // follows the text: "ab" shows it and "" hides it.
                mClearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEtContent() {
        return mInputContent;
    }

    public String getInputedText() {
        return mInputContent.getText().toString();
    }

    public void setText(String text) {
        mInputContent.setText(text);
    }

    public void setHint(String hint) {
        mInputContent.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mInputContent.addTextChangedListener(watcher);
    }

    public void setInputNameTextSize(float size) {
        // The size is taken in scaled pixels, so 16 means 16sp and follows the user's font scale.
        mInputName.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
