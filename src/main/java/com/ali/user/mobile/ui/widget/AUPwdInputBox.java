/*
 * A password field built on AUInputBox that inflates its own layout and adds two icon-font toggles
 * that switch the text between masked and plain. inflateLayout binds the inherited input, name,
 * clear and special-function fields, and afterInflate runs the parent's setup before it wires the
 * toggles. The two toggles are shown one at a time. Each click swaps the text transformation,
 * moves the cursor to the end, hides the clicked toggle, shows the other and reports the new state
 * to an optional listener.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.security.ui.R;

public class AUPwdInputBox extends AUInputBox {

    private TextView hidePwd;
    private TextView showPwd;
    /**
     * Optional callback, null until set; both toggle handlers check for null before calling it.
     */
    private PasswordVisibleStateChangeListener mPasswordVisibleStateChangeListener;

    /**
     * 密码明文/密文切换时通知
     */
    public interface PasswordVisibleStateChangeListener {
        void onPasswordVisible(boolean visible);
    }

    public void setPasswordVisibleStateChangeListener(PasswordVisibleStateChangeListener listener) {
        mPasswordVisibleStateChangeListener = listener;
    }

    /**
     * 输入内容变化时让页面滚动
     */
    public void addScrollListenerTextWatcher(final ScrollListener scrollListener) {
        // Scrolls on every onTextChanged call, including deletions and programmatic setText. A
        // null scrollListener only fails with a NullPointerException at the first text change, not
        // here.
        addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scrollListener.scroll();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }

    public AUPwdInputBox(Context context) {
        super(context);
    }

    public AUPwdInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Attaches au_pwdinputbox to this view. Each id looked up below must exist in that layout
        // for the inherited fields to be bound.
        LayoutInflater.from(context).inflate(R.layout.au_pwdinputbox, this, true);
        mInputContent = (EditText)findViewById(R.id.content);
        mInputName = (TextView)findViewById(R.id.contentName);
        mClearButton = (ImageButton)findViewById(R.id.clearButton);
        mSpecialFuncImgButton = (ImageButton)findViewById(R.id.specialFuncImgButton);
    }

    @Override
    protected void afterInflate() {
        super.afterInflate();
        // Runs after super.afterInflate so the toggle views already exist when they are looked up.
        showPwdListener();
    }


    private void showPwdListener() {

        // Both toggles share this typeface, which is loaded from the application's assets through
        // DataProviderFactory's application context rather than this view's context.
        Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        hidePwd = (TextView) findViewById(R.id.hidePwd);
        hidePwd.setTypeface(iconfont);
        showPwd = (TextView) findViewById(R.id.showPwd);
        showPwd.setTypeface(iconfont);
        showPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on showPwd masks the text and reports false. Setting a transformation
                // method can move the cursor, so the next line puts it back after the last
                // character.
                mInputContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mInputContent.setSelection(mInputContent.getText().length());
                showPwd.setVisibility(GONE);
                hidePwd.setVisibility(VISIBLE);
                if (mPasswordVisibleStateChangeListener != null) {
                    mPasswordVisibleStateChangeListener.onPasswordVisible(false);
                }

            }
        });
        hidePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on hidePwd shows the plain text and reports true, mirroring the showPwd
                // handler with the visibility of the two toggles reversed.
                mInputContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mInputContent.setSelection(mInputContent.getText().length());
                hidePwd.setVisibility(GONE);
                showPwd.setVisibility(VISIBLE);
                if (mPasswordVisibleStateChangeListener != null) {
                    mPasswordVisibleStateChangeListener.onPasswordVisible(true);
                }
            }
        });
    }
}
