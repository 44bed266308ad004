package com.taobao.order.widget.listener;

import com.taobao.order.template.event.json.CancelReason;

import org.json.JSONException;

/** Told which reason the user chose in the cancel-order dialog. */
public interface ICancelReasonResultListener {
    void OnResult(CancelReason cancelReason) throws JSONException;
}
