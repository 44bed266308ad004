/*
 * Builds the order list action bar inside its frame. The back button finishes the activity, the
 * search button logs a click and opens OrderSearchActivity, and a ListTopBarHelper then styles the
 * bar in normal (non-dark) mode. The Factory creates one holder per activity.
 */
package com.taobao.order.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;
import com.taobao.order.search.OrderSearchActivity;
import com.taobao.order.utils.OrderProfiler;

public class ListTopBarHolder extends AbsFrameHolder{

    private TopBarHelper mBarHelper;

    public ListTopBarHolder(AbsActivity ctx) {
        super(ctx);
    }



    @Override
    protected View inflateContentView()
    {
        // With attachToRoot true this returns parent, so the lookups below search everything under
        // parent.
        View view = LayoutInflater.from(mAbsAct).inflate(R.layout.order_list_actionbar, parent, true);

        TextView btnBackTv = (TextView) view.findViewById(R.id.list_btn_back);
        btnBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mAbsAct != null){
                    mAbsAct.finish();
                }
            }
        });
        btnBackTv.setContentDescription(mAbsAct.getString(R.string.order_leave) + btnBackTv.getText());

        // The result of this lookup is used directly, so the inflated layout has to contain
        // btn_search.
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The click is logged under the ShowSearchView event name before the search page
                // starts.
                OrderProfiler.onClick(new String[]{WrapperConstants.CLICK_SEARCH_BTN});
                Intent intent = new Intent(mAbsAct, OrderSearchActivity.class);
                mAbsAct.startActivity(intent);
            }
        });

        if(mAbsAct != null){
            mBarHelper = new ListTopBarHelper(mAbsAct);
            // Built after inflation so the helper's activity-wide lookups can see the new views;
            // false selects NORMAL style.
            mBarHelper.setExpandItem(false);
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        if(mBarHelper != null){
            mBarHelper.onDestroy();
        }
    }


    public static class Factory implements IFrameHolderFactory<ListTopBarHolder>{
        @Override
        public ListTopBarHolder create(AbsActivity context)
        {
            return new  ListTopBarHolder(context);
        }
    }
}
