/*
 * Shows the RegionInfo list passed under the "region" extra as plain text rows. On a tap it
 * returns the chosen RegionInfo under the same "region" key with RESULT_OK, then closes itself.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.adapter.RegionInfo;

import java.util.ArrayList;

/**
 * 注册选择地区：列出注册页传来的地区（"region"），按首字母分组，选中一行后把它作为结果带回
 */
public class AliUserRegisterChoiceRegionActivity extends BaseActivity {

    private ArrayList<RegionInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = getIntent().getParcelableArrayListExtra("region");
        // If the extra is missing, the screen shows an empty list instead of failing on a null.
        if (mList == null) {
            mList = new ArrayList<RegionInfo>();
        }
        ArrayList<String> rows = new ArrayList<String>();
        for (RegionInfo info : mList) {
            // Only rows that start a letter group get the letter prefix. For example, letter "A",
            // name "Aland" and number "358" with isDisplayLetter true gives "A  Aland 358".
            // Without the flag the row is "Aland 358".
            rows.add((info.isDisplayLetter ? info.mCharacter + "  " : "") + info.mRegionName + " " + info.mRegionNumber);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes mList directly. This holds because rows was built from
                // mList in the same order.
                data.putExtra("region", mList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
