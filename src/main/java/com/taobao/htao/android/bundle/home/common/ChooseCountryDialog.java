/*
 * Shows the country list from CountryConfigBusiness inside the shared TCommonDialog frame and
 * stores the picked country. The base dialog calls buildDialogContent with its content frame. That
 * method inflates the list layout, binds the cached country list to a CountryListAdapter and wires
 * both handlers. Picking a row closes the dialog and passes that country's code to LocationUtils.
 */
package com.taobao.htao.android.bundle.home.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.CountryListAdapter;
import com.taobao.htao.android.bundle.home.business.CountryConfigBusiness;
import com.taobao.htao.android.bundle.home.model.CountryInfo;
import com.taobao.htao.android.bundle.home.model.MtopCountryData;
import com.taobao.htao.android.common.dialog.TCommonDialog;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.List;

public class ChooseCountryDialog extends TCommonDialog {

    private ListView mListView;

    /**
     * The string resource goes to the TCommonDialog constructor; this class does nothing else with
     * it.
     */
    public ChooseCountryDialog(Context context) {

        super(context, R.string.home_action_site);
    }

    @Override
    protected void buildDialogContent(FrameLayout parent) {

        MtopCountryData data = CountryConfigBusiness.getInstance().getData();
        // If the cached data or its list is null, nothing is added to parent, so the dialog shows
        // with an empty content area.
        if (data == null || data.getContryInfoList() == null) {
            return;
        }

        // The same list goes to the adapter and is indexed by the click handler, so a row position
        // maps straight to its CountryInfo.
        final List<CountryInfo> dataList = data.getContryInfoList();

        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_language, parent, false);
        mListView = (ListView) containerView.findViewById(R.id.dialog_container_list);
        final CountryListAdapter countryListAdapter = new CountryListAdapter();
        mListView.setAdapter(countryListAdapter);
        countryListAdapter.setData(dataList);
        countryListAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the country id is set, so it is already closing
                // by the time LocationUtils gets the new code.
                CountryInfo countryInfo = dataList.get(position);
                ChooseCountryDialog.this.dismiss();
                LocationUtils.getInstance().setCountryId(countryInfo.getCountryCode());
            }
        });
        // This lookup goes through the dialog, not containerView, which is only attached at the
        // end, so the close control comes from the base dialog's own layout.
        findViewById(R.id.dialog_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCountryDialog.this.dismiss();
            }
        });
        parent.addView(containerView);
    }
}
