/*
 * Home-screen country picker built on a plain Dialog with its own layout. The constructor calls
 * init. init sets the content view, wires the close control, fills the list and dims the
 * background. buildDialogContent copies the cached country list into a CountryListAdapter and lets
 * the adapter pick the current country. It shows a "current location" line for that country, or
 * hides the panel if there is none. Tapping a row closes the dialog and hands that row's country
 * code to LocationUtils.
 */
package com.taobao.htao.android.bundle.home.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.CountryListAdapter;
import com.taobao.htao.android.bundle.home.business.CountryConfigBusiness;
import com.taobao.htao.android.bundle.home.model.CountryInfo;
import com.taobao.htao.android.bundle.home.model.MtopCountryData;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeChooseCountryDialog extends Dialog {
    private ListView mListView;

    public HomeChooseCountryDialog(Context context) {
        super(context, R.style.CommonDialogWindow);
        init();
    }

    /**
     * Runs from init after setContentView, so every findViewById here finds views in
     * dialog_choose_country. With no cached data it returns, and the list stays empty.
     */
    protected void buildDialogContent() {
        MtopCountryData data = CountryConfigBusiness.getInstance().getData();
        if (data == null || data.getContryInfoList() == null) {
            return;
        }

        final List<CountryInfo> dataList = data.getContryInfoList();

        mListView = (ListView) findViewById(R.id.dialog_container_list);
        final CountryListAdapter countryListAdapter = new CountryListAdapter();
        mListView.setAdapter(countryListAdapter);
        // The adapter and the click handler share this ArrayList copy, so any reordering by
        // orderCustom stays in the copy and does not reach the list held by CountryConfigBusiness.
        // Clicked positions still index the list the adapter was given.
        final List<CountryInfo> dataListCopy = new ArrayList<>(dataList);
        countryListAdapter.setData(dataListCopy);
        countryListAdapter.orderCustom();
        countryListAdapter.notifyDataSetChanged();

        TextView currLocationView = (TextView) findViewById(R.id.pref_country_item_current);
        // The label is the hint string followed by the country label. For example, a hint
        // "Current: " and a label "Japan" give "Current: Japan". With no current info, the whole
        // choose panel is hidden.
        if (countryListAdapter.getmCurrentInfo() != null) {
            String currLabell = getContext().getString(R.string.home_pref_location_hint_pref) + countryListAdapter.getmCurrentInfo().getCountryLabel();
            currLocationView.setText(currLabell);
        } else {
            findViewById(R.id.pref_country_choose_panel).setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the copy, not from dataList, so it matches the row shown
                // after orderCustom.
                CountryInfo countryInfo = dataListCopy.get(position);
                HomeChooseCountryDialog.this.dismiss();
                LocationUtils.getInstance().setCountryId(countryInfo.getCountryCode());
            }
        });
    }

    /**
     * setContentView must come first, because both the close-button lookup and buildDialogContent
     * look up views in that layout. The dim amount of 0.8 is set on the window last.
     */
    private void init() {
        setContentView(R.layout.dialog_choose_country);
        findViewById(R.id.dialog_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeChooseCountryDialog.this.dismiss();
            }
        });
        buildDialogContent();
        getWindow().setDimAmount(0.8f);
    }
}
