/*
 * Binds an InputComponent to a title and an EditText, copying each edit back into the component.
 * bindData sets the binding flag while it writes the component's value into the field, so the text
 * watcher ignores that programmatic change instead of writing it back and overwriting
 * cellPhoneNum.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponentPlugin;

/**
 * A titled text field. What the user types goes into the component; a contacts field also keeps
 * the number in cellPhoneNum until PurchaseUtils.saveCellPhoneNum stores it.
 */
public class InputViewHolder extends PurchaseViewHolder {

    /** The phone number last typed into a contacts field, not yet saved. */
    public static String cellPhoneNum;

    private TextView tvTitle;
    private EditText etInput;
    /**
     * True only while bindData fills the views.
     */
    private boolean binding;

    public InputViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_input, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etInput = (EditText) view.findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips changes made by bindData and any holder whose component is not an
                // InputComponent.
                if (binding || !(component instanceof InputComponent)) {
                    return;
                }
                InputComponent inputComponent = (InputComponent) component;
                String value = s.toString();
                inputComponent.setValue(value);
                if (inputComponent.getPlugin() == InputComponentPlugin.CONTACTS) {
                    // The field is static, so the contacts field edited last, in any holder, sets
                    // the number.
                    cellPhoneNum = value;
                }
            }
        });
        return view;
    }

    @Override
    protected void bindData() {
        InputComponent inputComponent = (InputComponent) component;
        binding = true;
        tvTitle.setText(inputComponent.getTitle());
        etInput.setHint(inputComponent.getPlaceholder());
        // setText calls afterTextChanged synchronously; the flag set above makes that call return
        // early.
        etInput.setText(inputComponent.getValue());
        binding = false;
    }
}
