/*
 * Builds the empty-result frame: Factory creates the holder for an activity, and the holder
 * inflates order_no_data into its parent.
 */
package com.taobao.order.common.holder;

import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class NoDataHolder extends AbsFrameHolder {

    public NoDataHolder(AbsActivity act) {
        super(act);
    }

    @Override
    protected View inflateContentView() {
        // View.inflate attaches the layout when parent is not null and then returns parent.
        return View.inflate(mAbsAct, R.layout.order_no_data, parent);
    }

    public static class Factory implements IFrameHolderFactory<NoDataHolder>{
        public NoDataHolder create(AbsActivity act){
            return new NoDataHolder(act);
        }
    }

}
