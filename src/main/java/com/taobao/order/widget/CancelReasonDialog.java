/*
 * Builds a single-choice alert dialog from a JSON array of key/value cancel reasons and reports
 * the chosen reason to a listener. The constructor parses the array and builds the dialog at once,
 * while show() only displays it and does nothing when no reasons were parsed or the activity is
 * finishing. The confirm button reads the list view's checked row, passes that reason to the
 * listener, resets the remembered choice to the first row and closes the dialog. Cancelling sets
 * the remembered choice to -1.
 */
package com.taobao.order.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.order.common.helper.Dialog;
import com.taobao.order.template.event.json.CancelReason;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.widget.listener.ICancelReasonResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 取消原因弹出框
 */
public class CancelReasonDialog {
    private static final String TAG = CancelReasonDialog.class.getSimpleName();

    private AlertDialog mDialog;
    private Activity mAct;
    private JSONArray mReasonsArray;// 订单取消原因数据
    private ICancelReasonResultListener mResultListener;

    /**
     * The item and cancel callbacks write this, but the confirm button overwrites it from the list
     * view before use, so the checked row decides the result.
     */
    private int mSelectWhich = 0;// 用于在单选列表中记住用户的选择，默认选中第一项

    public CancelReasonDialog(Activity act, JSONArray reasons, ICancelReasonResultListener listener) {
        mAct = act;
        mReasonsArray = reasons;
        mResultListener = listener;
        initDialog();
    }

    /**
     * Leaves mDialog null when the array is null, empty or fails to parse, and show() relies on
     * that to stay silent.
     */
    private void initDialog() {
        final List<CancelReason> reasons = getReasonsByMap(mReasonsArray);
        if (reasons == null || reasons.size() <= 0) {
            return;
        }

        String[] desc = new String[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            // A null or empty value becomes an empty row, so there is one row per reason and row
            // positions match indexes into the reasons list.
            desc[i] = TextUtils.isEmpty(reasons.get(i).value) ? "" : reasons.get(i).value;
        }

        AlertDialog.Builder builder = Dialog.createAlertDialogBuilder(
            mAct.getString(R.string.order_cancel_dialog_title), null, "取消", mAct)
            .setSingleChoiceItems(desc, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSelectWhich = which;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getCheckedItemPosition() gives -1 when nothing is checked; the range check
                    // then skips the listener, but the dialog still resets and closes.
                    mSelectWhich = mDialog.getListView().getCheckedItemPosition();
                    if (mSelectWhich >= 0 && mSelectWhich < reasons.size()) {
                        if (mResultListener != null) {
                            try {
                                // A JSONException from the listener is only logged, so the reset
                                // and dismissal below still run.
                                mResultListener.OnResult(reasons.get(mSelectWhich));
                            } catch (JSONException e) {
                                OrderProfiler.e(TAG, "cancel dialog parse data fail");
                            }
                        }
                    }

                    mSelectWhich = 0;
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSelectWhich = -1;
                }
            });
        mDialog = builder.create();
    }

    /**
     * 获取订单取消原因
     */
    private List<CancelReason> getReasonsByMap(JSONArray reasonsArray) {
        if (reasonsArray == null) {
            return null;
        }

        List<CancelReason> reList = null;
        try {
            reList = new ArrayList<CancelReason>();
            JSONArray array = reasonsArray;
            for (int i = 0; i < array.size(); i++) {
                CancelReason reason = new CancelReason();
                JSONObject json = array.getJSONObject(i);
                reason.key = json.getString("key");
                reason.value = json.getString("value");
                reList.add(reason);
            }
        } catch (Exception e) {
            OrderProfiler.e(TAG, "get reason json parse fail");
            reList = null;
        }

        return reList;
    }

    /**
     * @param parent 父组件 这里没用，但先保留
     */
    public void show(View parent) {
        // Returns without showing when no dialog was built or the activity is null or finishing.
        if (mDialog == null || mAct == null || mAct.isFinishing()) {
            return;
        }
        mDialog.show();
    }
}
