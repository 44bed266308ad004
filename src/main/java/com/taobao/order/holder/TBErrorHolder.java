/*
 * Shows the order error view by inflating order_error_view into the frame's parent; its Factory
 * creates one holder per activity.
 */
package com.taobao.order.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class TBErrorHolder extends AbsFrameHolder{

    public TBErrorHolder(AbsActivity ctx) {
        super(ctx);
    }

    @Override
    protected View inflateContentView()
    {
        // Because attachToRoot is true, the returned view is parent rather than the layout's own
        // root.
        View view = LayoutInflater.from(mAbsAct).inflate(R.layout.order_error_view, parent, true);

        return view;
    }

    public static class Factory implements IFrameHolderFactory<TBErrorHolder>{
        @Override
        public TBErrorHolder create(AbsActivity context)
        {
            return new  TBErrorHolder(context);
        }
    }

}
