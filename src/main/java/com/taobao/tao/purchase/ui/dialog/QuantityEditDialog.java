/*
 * Lets the user edit an item quantity in a dialog. fillData copies the component's current
 * quantity into the text field, and the plus and minus icons step it by the component's step. On
 * OK, confirm() checks the typed value and writes it back to the QuantityComponent. The soft
 * keyboard is requested shortly after construction and hidden again on dismiss, and
 * isInputMethodShow records whether it is believed to be open.
 */
package com.taobao.tao.purchase.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

public class QuantityEditDialog extends BaseDialog<QuantityComponent>{

    private QuantityComponent quantityComponent;
    private EditText etNum;
    /**
     * Starts true because the keyboard is requested at construction. It is cleared on dismiss and
     * set again when the field is tapped.
     */
    boolean isInputMethodShow = true;

    public QuantityEditDialog(Activity activity){
        super(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) QuantityEditDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it is called only while the flag
                // says the keyboard is up; otherwise the toggle could open it instead of hiding
                // it.
                if(isInputMethodShow){
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                isInputMethodShow = false;
            }
        });

        etNum = (EditText) contentView.findViewById(R.id.et_num);
        Handler handler = new Handler();
        // The request is posted 100 ms later rather than made at once, because during the
        // constructor etNum is not yet in a shown window; show() attaches it.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)etNum.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etNum, 0);
            }
        }, 100);

        ImageView mIncrease = (ImageView) contentView.findViewById(R.id.iv_increase);
        ImageView mDecrease = (ImageView) contentView.findViewById(R.id.iv_decrease);
        mIncrease.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increase();
                    }
                }
        );

        mDecrease.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decrease();
                    }
                }
        );

        etNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInputMethodShow = true;
            }
        });
    }

    @Override
    public View inflate() {
        return View.inflate(activity, R.layout.purchase_quantity_edit_dialog, null);
    }

    @Override
    public void fillData(QuantityComponent quantityComponent) {
        // Must run before either icon is tapped or OK is pressed, since increase, decrease and
        // confirm all read quantityComponent.
        this.quantityComponent = quantityComponent;
        etNum.setText(""+this.quantityComponent.getQuantity());
    }

    @Override
    public void confirm(){
        changeQuantity(this.quantityComponent, this.etNum);
    }

    /**
     * Empty text counts as 0, so with step 2 "" becomes "2" and "3" becomes "5". Text that is not
     * an int is left unchanged and the exception is only printed. No upper limit applies here; the
     * max is enforced later in changeQuantity.
     */
    private void increase()
    {
        try{
            int num = 0;
            String str = etNum.getText().toString();
            if (!TextUtils.isEmpty(str))
                num = Integer.parseInt(str);

            num+=this.quantityComponent.getStep();
            etNum.setText(""+num);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Floors at 0, so "3" with step 5 gives "0". Empty text becomes "0" with nothing subtracted.
     */
    private void decrease()
    {
        try{
            int num = 0;
            String str = etNum.getText().toString();
            if (!TextUtils.isEmpty(str)){
                num = Integer.parseInt(str);
                num-=this.quantityComponent.getStep();
                if(num<=0){
                    num = 0;
                }
            }
            etNum.setText(""+num);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Parses tvEdit and applies it to the component. With max 10 and current 3, "25" sets the
     * field and the quantity to 10 and shows a toast. "0" restores "3" and changes nothing. Empty
     * text also restores "3" and leaves editNum equal to the current value, so nothing is written.
     */
    public void changeQuantity(QuantityComponent quantityComponent,TextView tvEdit)
    {
        String quantity = tvEdit.getText().toString();
        if("".equals(quantity))
        {
            tvEdit.setText(quantityComponent.getQuantity()+"");
        }
        //尝试解析
        int editNum=quantityComponent.getQuantity();
        if(quantity.length()>0)
        {
            // Starts at MAX_VALUE so text that fails to parse, such as "abc", falls into the
            // over-max branch below and is replaced by the max.
            editNum=Integer.MAX_VALUE;
            try{
                editNum=Integer.parseInt(quantity);
            }
            catch (NumberFormatException e)
            {
            }
        }
        // A value equal to the stored quantity, including the empty-text case, skips every write.
        if(editNum!=quantityComponent.getQuantity())
        {
            //设置商品数量
            if(editNum>quantityComponent.getMax())
            {
                tvEdit.setText(quantityComponent.getMax()+"");
                editNum=quantityComponent.getMax();
                PurchaseUtils.showToast("您设置的购买数量超过可购上限，按购买上限数重新下单!");
            }
            else if(editNum==0) //仅允许非零数量
            {
                // Zero puts the stored quantity back into the field and returns before
                // setQuantity, so the component keeps its value.
                tvEdit.setText(quantityComponent.getQuantity()+"");
                return;
            }

            quantityComponent.setQuantity(editNum);
        }
    }
}
