/*
 * Builds the order detail action bar inside its frame. It inflates the layout, wires the back
 * button to finish the activity, and then hands the bar's styling to a DetailTopBarHelper in dark
 * mode. The Factory lets the frame system create one holder per activity.
 */
package com.taobao.order.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;

public class DetailTopBarHolder extends AbsFrameHolder{

    private TopBarHelper mBarHelper;

    public DetailTopBarHolder(AbsActivity ctx) {
        super(ctx);
    }

    @Override
    protected View inflateContentView()
    {
        // With attachToRoot true, inflate returns parent itself, so the lookups below search
        // everything under parent.
        View view = LayoutInflater.from(mAbsAct).inflate(R.layout.order_detail_actionbar, parent, true);

        TextView btnBackTv = (TextView) view.findViewById(R.id.detail_btn_back);
        btnBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAbsAct != null){
                    mAbsAct.finish();
                }
            }
        });
        // Screen readers announce the order_leave string followed by the button's own text.
        btnBackTv.setContentDescription(mAbsAct.getString(R.string.order_leave) + btnBackTv.getText());

        if(mAbsAct != null){
            // The helper's constructor finds the bar views through the activity, so it is built
            // only after the layout has been attached; true requests the dark style.
            mBarHelper = new DetailTopBarHelper(mAbsAct);
            mBarHelper.setExpandItem(true);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Forwarded so the helper's teardown runs with the holder's; it is skipped if the activity
        // was null at inflation.
        if(mBarHelper != null){
            mBarHelper.onDestroy();
        }
    }

    public static class Factory implements IFrameHolderFactory<DetailTopBarHolder>{
        @Override
        public DetailTopBarHolder create(AbsActivity context)
        {
            return new  DetailTopBarHolder(context);
        }
    }
}
