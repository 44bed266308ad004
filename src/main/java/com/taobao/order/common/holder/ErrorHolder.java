/*
 * Builds the network-error frame: Factory creates the holder for an activity, and the holder
 * inflates order_net_error into its parent.
 */
package com.taobao.order.common.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class ErrorHolder extends AbsFrameHolder{
    public ErrorHolder(AbsActivity act) {
        super(act);
    }

    @Override
    protected View inflateContentView() {
        // Attaching to parent makes inflate return parent itself rather than the layout's root
        // view.
        return LayoutInflater.from(mAbsAct).inflate(R.layout.order_net_error, parent, true);
    }

    public static class Factory implements IFrameHolderFactory<ErrorHolder>{
        public ErrorHolder create(AbsActivity act){
            return new ErrorHolder(act);
        }
    }
}
