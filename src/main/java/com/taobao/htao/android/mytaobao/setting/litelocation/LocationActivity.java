/*
 * Shows the country picker: a header naming the stored country above a list of countries from
 * LocationHelper, drawn by LocationAdapter in activity mode. The activity is the adapter's
 * listener, so a row tap lands in onLocationSelected. Tapping the country already stored in
 * PositionStore just closes the screen. Any other country is logged as a click, written to
 * PositionStore, and the app then opens a fixed page in a cleared task.
 */
package com.taobao.htao.android.mytaobao.setting.litelocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.editionswitcher.PositionStore;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

import tb.ClassLoadMarker;

public class LocationActivity extends CustomBaseActivity implements LocationAdapter.OnLocationSelectedListener {
    static {
        ClassLoadMarker.mark(-798879426);
        ClassLoadMarker.mark(1195760455);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytaobao_activity_location);
        setTitle(R.string.account_location_title);

        init();
    }

    /**
     * Adds the header before setAdapter, which older ListView versions require; the items arrive
     * already flagged with the stored country, so that row shows the check.
     */
    private void init() {
        ListView listView = (ListView) findViewById(R.id.content);

        View headerView = LayoutInflater.from(this).inflate(R.layout.mytaobao_view_location_header, null);
        listView.addHeaderView(headerView);
        TextView selectTxt = (TextView) headerView.findViewById(R.id.selected_location);

        List<Location> list = LocationHelper.loadLocations(this);
        LocationAdapter adapter = new LocationAdapter(this, LocationAdapter.TYPE_ACTIVITY);
        adapter.setData(list);
        listView.setAdapter(adapter);

        PositionInfo positionInfo = PositionStore.getPositionInfo(this);
        if (positionInfo == null) {
            selectTxt.setText("");
        } else {
            String code = positionInfo.countryCode;
            // The country code doubles as a string resource name, so code "HK" is shown using the
            // string resource named HK.
            int id = getResources().getIdentifier(code, "string", getPackageName());
            String name = getString(id);
            selectTxt.setText(getString(R.string.mytaobao_location_selected, name));
        }
    }

    @Override
    public void onLocationSelected(Location location) {
        if (location == null) {
            return;
        }

        // Compares against the stored code rather than the adapter's flags, because the adapter
        // has already moved the check to the tapped row before calling back.
        if (PositionStore.getPositionInfo(this) != null && PositionStore.getPositionInfo(this).countryCode
            .equals(location.mCode)) {
            finish();
        } else {
            TBS.Adv.ctrlClicked("Page_ToggleCountryActivity", CT.Button, location.mCode);
            PositionStore.setCountryCode(this,location.mCode);
            Nav.from(this).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).toUri("http://m.shop.example/index.htm");
        }

        // Suppresses the transition animation for both the finish and the navigation.
        overridePendingTransition(0, 0);
    }
}
