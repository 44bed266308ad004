/*
 * Builds the order screen's top bar: Factory creates the holder, and inflateContentView inflates
 * order_actionbar into parent, labels the back button for accessibility and makes it close the
 * activity.
 */
package com.taobao.order.common.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class TopBarHolder extends AbsFrameHolder {
    public TopBarHolder(AbsActivity act) {
        super(act);
    }

    @Override
    protected View inflateContentView() {
        // actionBar is parent here, since attaching makes inflate return the root; findViewById
        // still reaches btn_back inside it.
        View actionBar = LayoutInflater.from(mAbsAct).inflate(R.layout.order_actionbar, parent, true);
        TextView btnBackTv = (TextView) actionBar.findViewById(R.id.btn_back);
        // The spoken description is the order_leave string followed by the button's own text.
        btnBackTv.setContentDescription(mAbsAct.getString(R.string.order_leave) + btnBackTv.getText());
        btnBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAbsAct != null) {
                    mAbsAct.finish();
                }
            }
        });
        return actionBar;
    }

    public static class Factory implements IFrameHolderFactory<TopBarHolder>{
        public TopBarHolder create(AbsActivity act){
            return new TopBarHolder(act);
        }
    }
}
