/*
 * Dialog for editing the purchase quantity of the QuantityComponent given through fillData.
 * fillData must be called before the view is built, because getContentView reads the quantity
 * right away. The plus and minus images move the text field by the component's step without
 * touching the component. Only the default confirm action writes back, through changeQuantity,
 * which parses the text, caps it at the component's maximum and ignores zero. Cancel only
 * dismisses, and every dismissal hides the keyboard.
 */
package com.taobao.android.purchase.kit.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.trade.ui.dialog.AbsTradeDialog;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

/**
 * 修改数量的对话框
 */
public class QuantityEditDialog extends AbsTradeDialog {

    /**
     * Edited quantity text. It is created in getContentView and read by increase, decrease and
     * changeQuantity.
     */
    private EditText etNum;
    private QuantityComponent quantityComponent;

    @Override
    protected View getContentView(ViewGroup parent) {
        final View view = View.inflate(getActivity(), R.layout.purchase_dialog_quantity, null);

        etNum = (EditText) view.findViewById(R.id.et_num);

        etNum.setText(String.valueOf(quantityComponent.getQuantity()));

        // This Handler is bound to the thread building the view, so the keyboard request runs on
        // that thread 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etNum, 0);
            }
        }, 100);


        ImageView mIncrease = (ImageView) view.findViewById(R.id.iv_increase);
        ImageView mDecrease = (ImageView) view.findViewById(R.id.iv_decrease);
        mIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });
        mDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The quantity is committed after dismiss. The etNum field is still referenced, so
                // its text can still be read.
                confirm();
            }
        };
        this.setCancelable(true);
        // A confirm or cancel listener registered by the caller takes precedence. These defaults
        // are installed only when none is set, and before super.onCreateView runs.
        if (mConfirmButtonClickedListener == null) {
            setConfirmButtonClickListener(confirmListener);
        }
        if (mCancelButtonClickedListener == null) {
            setCancelButtonClickListener(cancelListener);
        }

        View v = super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PurchaseUtils.dismissKeyboard(getActivity());
    }

    public void confirm() {
        changeQuantity(quantityComponent, etNum);
    }

    /**
     * Empty text counts as 0, so one tap yields exactly the step. For example, "3" with step 2
     * becomes "5". Text that does not parse is logged and left unchanged. No maximum is applied
     * here; the cap happens only on confirm.
     */
    private void increase() {
        int num = 0;
        try {
            String str = etNum.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                num = Integer.parseInt(str);
            }
            num += quantityComponent.getStep();
            etNum.setText(String.valueOf(num));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts the step and floors at 0, so "1" with step 2 gives "0". Empty text becomes "0"
     * with no subtraction. Text that does not parse is logged and left unchanged.
     */
    private void decrease() {
        int num = 0;
        try {
            String str = etNum.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                num = Integer.parseInt(str);
                num -= quantityComponent.getStep();
                if (num <= 0) {
                    num = 0;
                }
            }
            etNum.setText(String.valueOf(num));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变购买数量方法
     *
     * @param quantityComponent
     * @param tvEdit            购买数量值的文本view
     */
    public void changeQuantity(QuantityComponent quantityComponent, TextView tvEdit) {
        // 编辑框中的字符串
        String quantity = tvEdit.getText().toString();
        // A blank field is refilled with the current quantity. editNum then stays equal to that
        // quantity, so the component is left unchanged.
        if ("".equals(quantity)) {
            // 拿buyNum本身显示，设置到editText中
            tvEdit.setText(String.valueOf(quantityComponent.getQuantity()));
        }

        // 默认如果编辑框为空的话，获取到实际就是buyItem本身的值
        int editNum = quantityComponent.getQuantity();

        // 如果编辑框有值
        if (quantity.length() > 0) {
            // 默认商品数量
            editNum = Integer.MAX_VALUE;
            // Text that fails to parse keeps the Integer.MAX_VALUE default, so it counts as above
            // the maximum and gets clamped below.
            try {
                editNum = Integer.parseInt(quantity);
            } catch (NumberFormatException e) {
            }
        }

        // 修改了购买数量
        if (editNum != quantityComponent.getQuantity()) {
            // For example, with max 5, typing "8" sets the field to "5", shows a centered short
            // toast and stores 5. Typing "abc" takes the same path through MAX_VALUE.
            if (editNum > quantityComponent.getMax()) {
                // 输入的数量大于最大的数量
                tvEdit.setText(String.valueOf(quantityComponent.getMax()));
                editNum = quantityComponent.getMax();
                Toast toast = Toast.makeText(getActivity(), "已达到最大购买数量", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (editNum == 0) {
                tvEdit.setText(String.valueOf(quantityComponent.getQuantity()));
                return;
            }
            // Any other changed value, including a clamped maximum, is written to the component.
            quantityComponent.setQuantity(editNum);
        }
    }

    /**
     * Must run before the dialog builds its view, since getContentView and every button action
     * read this component.
     */
    public void fillData(QuantityComponent quantityComponent) {
        this.quantityComponent = quantityComponent;
    }
}
