/*
 * Opens an editable quantity dialog for one cart item and checks the typed number against that
 * item's limits. onHandleEvent stores the event's ItemComponent, engine and activity in fields.
 * showQuantityDialog then builds the dialog, routes all four buttons to the single shared click
 * listener, and calls setItemComponent, which copies min, max and multiple from the item and fills
 * the text field. The listener reads those fields and mCartNumView afterwards, so each new event
 * overwrites the state the open dialog works on. Only a confirmed value that passes every check is
 * written back with setQuantity.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.protocol.log.ACKLogger;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKCustomDialog;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

public class ShowQuantityDialogSubscriber extends AbsCartSubscriber {
    private IACKCustomDialog mDialog;
    private ItemComponent mItemComponent;
    /**
     * Limits copied from the item's quantity by setItemComponent; every click branch compares the
     * parsed field value against them.
     */
    private int mMin;
    private int mMax;
    private int mMultiple;
    private AbsCartEngine mEngine;
    private Activity mContext;
    private EditText mCartNumView;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult result;
        // A null parameter fails without showing anything; a non-null one is cast straight to
        // ItemComponent, so any other type throws ClassCastException here.
        if (event.getParam() != null) {
            mItemComponent = (ItemComponent)event.getParam();
            mEngine =event.getEngine();
            mContext = mEngine.getContext();
            showQuantityDialog();
            result = EventResult.SUCCESS;
        } else {
            result = EventResult.FAILURE;
        }
        return result;
    }

    private void showQuantityDialog() {
        mDialog = ACKWidgetFactory.newCustomDialog(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is inflated with no parent, so the MATCH_PARENT width and WRAP_CONTENT height
        // come only from the params passed alongside it.
        mDialog.getRealDialog().setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.ack_dialog_edit_num, null), params);
        mDialog.getRealDialog().findViewById(R.id.imagebutton_dialog_num_increase).setOnClickListener(mOnClickListener);
        mDialog.getRealDialog().findViewById(R.id.imagebutton_dialog_num_decrease).setOnClickListener(mOnClickListener);
        mDialog.getRealDialog().findViewById(R.id.dialog_buttons_cancel).setOnClickListener(mOnClickListener);
        Button okBtn = (Button)mDialog.getRealDialog().findViewById(R.id.dialog_buttons_ok);
        okBtn.setOnClickListener(mOnClickListener);
        Window window = mDialog.getRealDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        mCartNumView = (EditText)mDialog.getRealDialog().findViewById(R.id.edittext_edit_num);
        StyleRender.renderSingleView(mCartNumView, "quantity_dialog_edit_text");
        StyleRender.renderSingleView(okBtn,"quantity_dialog_ok_btn");
        // Must run after mCartNumView is looked up above, because it writes the current quantity
        // into that field and gives it focus.
        setItemComponent();
        mDialog.show();
    }

    /**
     * Reads all three limits fresh from the item each time the dialog opens, so a dialog always
     * checks against the item it was opened for.
     */
    public void setItemComponent() {
        mMultiple = mItemComponent.getItemQuantity().getMultiple();
        mMax = (int)mItemComponent.getItemQuantity().getMax();
        mMin = mItemComponent.getItemQuantity().getMin();
        mCartNumView.setText(mItemComponent.getItemQuantity().getQuantity() + "");
        mCartNumView.setFocusable(true);
        mCartNumView.setFocusableInTouchMode(true);
        mCartNumView.requestFocus();
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty field counts as 0. The checks run in the order max, min, multiple; the
            // first one that fails picks the toast and resets the field. Example with min 1, max
            // 10 and multiple 3: typing 7 passes max and min, but 7 % 3 = 1, so the must-multiple
            // toast shows. Text that does not parse skips the dismiss, so the dialog stays open
            // and only a log line is written.
            if (view.getId() == R.id.dialog_buttons_ok) { //确认按钮
                try {
                    String countNew = mCartNumView.getText().toString();
                    int numNew = 0;
                    if (!TextUtils.isEmpty(countNew)) {
                        numNew = Integer.parseInt(countNew);
                    }
                    int toastId = 0;
                    if (numNew > mMax) {
                        toastId = R.string.ack_msg_cannot_buy_more;
                        mCartNumView.setText(mItemComponent.getItemQuantity().getQuantity() + "");
                    } else if (numNew < mMin) {
                        toastId = R.string.ack_msg_cannot_reduce;
                        if (mItemComponent != null &&
                                mItemComponent.getItemQuantity() != null) {
                            mCartNumView.setText(mItemComponent.getItemQuantity().getQuantity() + "");
                        }
                    } else if (numNew % mMultiple != 0) {
                        toastId = R.string.ack_msg_must_multiple;
                        if (mItemComponent.getItemQuantity() != null) {
                            // On a multiple failure the field is reset to one step (mMultiple)
                            // rather than to the item's old quantity.
                            mCartNumView.setText(mMultiple + "");
                        }
                    } else {
                        // This is the only branch that changes the item; the dialog is then
                        // dismissed below like in the failure cases.
                        mItemComponent.setQuantity(numNew);
                        mCartNumView.setText(numNew + "");
                    }
                    if (toastId != 0) {
                        ACKWidgetFactory.showToast(mContext,toastId,0);
                    }
                    mDialog.dismiss();
                } catch (NumberFormatException e) {
                    ACKLogger.e("ShowQuantityDialogSubscriber", e.toString());
                }
            } else if (view.getId() == R.id.imagebutton_dialog_num_increase) { //递增按钮
                try {
                    String countNew = mCartNumView.getText().toString();
                    int numNew = 0;
                    if (!TextUtils.isEmpty(countNew)) {
                        numNew = Integer.parseInt(countNew);
                    }
                    // Adds one step and writes the result back only if it stays within mMax. With
                    // max 10, multiple 3 and 9 in the field, 12 is rejected with a toast and 9
                    // stays.
                    numNew = numNew + mMultiple;
                    if (numNew <= mMax) {
                        mCartNumView.setText(numNew + "");
                    } else {
                        ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_buy_more), 0);
                    }
                } catch (NumberFormatException e) {
                    ACKLogger.e("ShowQuantityDialogSubscriber", e.toString());
                }
            } else if (view.getId() == R.id.imagebutton_dialog_num_decrease) { //递减按钮
                try {
                    String countNew = mCartNumView.getText().toString();
                    int numNew = 0;
                    if (!TextUtils.isEmpty(countNew)) {
                        numNew = Integer.parseInt(countNew);
                    }
                    numNew = numNew - mMultiple;
                    // A stepped value still above mMax snaps to the largest multiple not over
                    // mMax. With max 10, multiple 3 and 20 in the field, 17 becomes 10 / 3 * 3 =
                    // 9.
                    if (numNew > mMax) {
                        numNew = mMax / mMultiple * mMultiple;
                    }
                    // A result below mMin shows a toast and leaves the field unchanged.
                    if (numNew >= mMin) {
                        mCartNumView.setText(numNew + "");
                    } else {
                        ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_reduce), 0);
                    }
                } catch (NumberFormatException e) {
                    ACKLogger.e("ShowQuantityDialogSubscriber", e.toString());
                }
            } else if (view.getId() == R.id.dialog_buttons_cancel) { //取消按钮
                // Closes without touching the item's quantity.
                mDialog.dismiss();
            }
        }
    };
}
