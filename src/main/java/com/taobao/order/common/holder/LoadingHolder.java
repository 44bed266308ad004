/*
 * Builds the loading frame: Factory makes a new holder on each create call, and the holder
 * inflates order_loading into its parent when inflateContentView runs.
 */
package com.taobao.order.common.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class LoadingHolder extends AbsFrameHolder {
    public LoadingHolder(AbsActivity act) {
        super(act);
    }

    @Override
    protected View inflateContentView() {
        // Because the layout is attached to parent, inflate returns parent, so callers receive the
        // container, not the loading layout.
        return LayoutInflater.from(mAbsAct).inflate(R.layout.order_loading, parent, true);
    }

    public static class Factory implements IFrameHolderFactory<LoadingHolder>{
        public LoadingHolder create(AbsActivity act){
            return new LoadingHolder(act);
        }
    }
}
