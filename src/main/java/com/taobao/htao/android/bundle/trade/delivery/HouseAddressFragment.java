/*
 * Lists the user's house addresses from a data business object and, when a row is tapped, forwards
 * to the logistics page with the chosen address written into an arguments bundle.
 * getPageDataProvider creates the provider once, and notifyUIUpdateWhenDataSetChanged wraps the
 * provider's list in a new adapter. The click handler then looks up that same list by the tapped
 * position.
 */
package com.taobao.htao.android.bundle.trade.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.adapter.HouseAddressAdapter;
import com.taobao.htao.android.bundle.trade.delivery.databusiness.HouseAddressDataBusiness;
import com.taobao.htao.android.bundle.trade.delivery.model.HouseAddressInfo;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;
import com.taobao.htao.android.common.fragment.PageDataFragment;

/**
 * “Page_House_Address”Fragment
 */

@Page(name = "Page_House_Address")
public class HouseAddressFragment extends PageDataFragment {
    private ListView mListView;
    private HouseAddressDataBusiness mDataProvider;

    /**
     * The name set here also serves as the log tag in the click handler.
     */
    public HouseAddressFragment() {
        name = "HouseAddressFragment";
    }

    @Override
    protected void initViews() {
        mListView = (ListView) mainView.findViewById(R.id.ll_bar_common_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the provider's list directly, because the adapter being
                // shown was built over that list.
                HouseAddressInfo houseAddressInfo = mDataProvider.getData().get(position);
                Bundle bundle = getArguments();
                // When postArguments is set, it replaces the fragment's own arguments as the
                // bundle that is filled and forwarded.
                if (postArguments != null) {
                    bundle = postArguments;
                }
                bundle.putLong(TradeBundleConstant.KEY_ADDRESS_ID, houseAddressInfo.getId());
                // The address type is always written as 14 for addresses picked from this list.
                bundle.putLong(TradeBundleConstant.KEY_ADDRESS_TYPE, 14);
                bundle.putLong(TradeBundleConstant.KEY_AREA_CODE,houseAddressInfo.getDevisionCode());

                TLog.i(name, "onClick item at " + houseAddressInfo.getId());
                getTActivity().getTFragmentManager().forward("http://m.intl.taobao.com/logistics/logistics.html", bundle);
            }
        });
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_choose_address);
    }

    @Override
    protected ILoadPageEventBusiness getPageDataProvider() {
        // The provider is created on first request and then reused, so the adapter refresh and the
        // click handler read the same instance.
        if (mDataProvider == null) {
            mDataProvider = new HouseAddressDataBusiness();
        }
        return mDataProvider;
    }

    @Override
    protected void notifyUIUpdateWhenDataSetChanged() {
        // With no data yet, no adapter is set and the list keeps whatever it showed before.
        if (mDataProvider.getData() != null) {
            HouseAddressAdapter adapter = new HouseAddressAdapter(mDataProvider.getData());
            mListView.setAdapter(adapter);
        }
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_common_bar_list;
    }
}
