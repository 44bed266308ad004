/*
 * Shows the membership card list screen: a toolbar with a back button and a title, above a list
 * fed by VipCardListViewAdapter. Tapping a row routes to that card's URL through RouterAdapter.
 * The back button pops this fragment through the activity's TFragmentManager. The inflated view is
 * kept in a field and reused on later onCreateView calls.
 */
package com.taobao.htao.android.bundle.mytaobao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.mytaobao.adapter.VipCardListViewAdapter;
import com.taobao.htao.android.bundle.mytaobao.model.vipcard.VipCardListItem;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.widget.HtaoToolbar;

@Page(name = "Page_AliPay_Red_Pack")
/**
 * 定义会员卡列表
 * */
public class VipCardFragment extends TFragment {
    /**
     * Root view inflated on the first onCreateView and returned again on every later call, so the
     * list and its adapter are not rebuilt when the fragment is shown again.
     */
    private View holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_vipcard, container, false);

            HtaoToolbar actionBar = (HtaoToolbar) holder.findViewById(R.id.top_bar);
            actionBar.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView titleView = (TextView) actionBar.findViewById(R.id.top_bar_title);
            titleView.setText(R.string.mytaobao_func_vipcard_text);

            ListView listView = (ListView) holder.findViewById(R.id.vipcard_list_view);
            listView.setAdapter(new VipCardListViewAdapter(getTActivity()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is read back from the list rather than held in a field; a null
                    // item is skipped, so no route is attempted.
                    VipCardListViewAdapter adapter = (VipCardListViewAdapter)parent.getAdapter();
                    final VipCardListItem item = (VipCardListItem) adapter.getItem(position);
                    if(item != null){
                        RouterAdapter.forward(item.getUrl());
                    }
                }
            });
        }
        // A reused view may still be attached to the container from the previous show; Android
        // lets a view have only one parent, so it is removed first, or adding it again would
        // throw.
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }
        return holder;
    }

    @Override
    public boolean onBackPressed() {
        // Navigation goes back through the fragment manager rather than finishing the activity,
        // and returning true reports the press as handled.
        this.getTActivity().getTFragmentManager().backward();
        return true;
    }
}
