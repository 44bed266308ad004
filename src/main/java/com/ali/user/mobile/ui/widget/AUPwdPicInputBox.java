/*
 * A variant of the password box that inflates au_pwdpicinputbox and binds the same four inherited
 * fields. It keeps the toggle wiring from AUPwdInputBox, so this layout must also provide the
 * hidePwd and showPwd views. It overrides setInputNameTextSize with an empty body.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

public class AUPwdPicInputBox extends AUPwdInputBox {

    public AUPwdPicInputBox(Context context) {
        super(context);
    }

    public AUPwdPicInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Replaces the parent's layout entirely. The parent's inflateLayout is not called, so
        // au_pwdinputbox is never inflated here.
        LayoutInflater.from(context).inflate(R.layout.au_pwdpicinputbox, this, true);
        mInputContent = (EditText)findViewById(R.id.content);
        mInputName = (TextView)findViewById(R.id.contentName);
        mClearButton = (ImageButton)findViewById(R.id.clearButton);
        mSpecialFuncImgButton = (ImageButton)findViewById(R.id.specialFuncImgButton);
    }

    /**
     * Empty override: any call that sets the input-name text size has no effect on this box.
     */
    @Override
    public void setInputNameTextSize(float size) {

    }
}
