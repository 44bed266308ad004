/*
 * Debug-only screen for entering a longitude and latitude, looking up a location for that point,
 * and saving it as mock location data or cancelling the mock. The fields are prefilled from intent
 * extras, then the data URI query, then the last saved mock data. A search runs on a background
 * thread and posts its result to mHandler, which appends it to the result view and stores it in
 * mCurrentLocation. The mock button saves mCurrentLocation when present, otherwise the typed text,
 * but only if the typed values still match mCurrentLocation's coordinates.
 */
package com.taobao.mocklocation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.activelocation.utils.Util;
import com.taobao.android.utils.Debuggable;
import com.taobao.htao.android.R;
import com.taobao.location.common.TBLocationDTO;

public class MockActivity extends Activity {

    EditText lonET;//经度
    EditText latET;//纬度

    TextView searchBtn;//查询按钮
    TextView mockBtn;//开启mock按钮
    TextView cancelBtn;
    TextView mResultView;
    /**
     * Last location from a search or from saved mock data; when non-null, saving the mock uses it
     * and requires the fields to match its coordinates.
     */
    private TBLocationDTO mCurrentLocation;

    /**
     * Message code shared by the search thread and mHandler; both must use the same value.
     */
    public static final int MSG_GEO_SUCCESS = 6666;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On non-debug builds a notice is shown and the activity is finished.
        if (!Debuggable.isDebug()) {
            Toast.makeText(this, "当前不提供该功能!", Toast.LENGTH_SHORT).show();
            finish();
        }

        setContentView(R.layout.activity_mock);
        findViews();
        setOnClick();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String lon = intent.getStringExtra("lon");
        String lat = intent.getStringExtra("lat");
        // Extras take priority; the URI query is read only when either extra is empty, and then
        // both values are replaced from the URI.
        if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
            Uri uri = intent.getData();
            if (uri != null) {
                lon = uri.getQueryParameter("lon");
                lat = uri.getQueryParameter("lat");
            }
        }
        //如果uri和intent中的lon|lat为空,那么取上一次的
        if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
            TBLocationDTO data = Util.getLocationMockData(this);
            if (data != null) {
                lon = data.getLongitude();
                lat = data.getLatitude();
                // Loading saved data sets mCurrentLocation, so leaving the fields unchanged lets
                // the mock button reuse this object.
                mCurrentLocation = data;//记录放在mCurrentLocation
            }
        }
        latET.setText(lat);
        lonET.setText(lon);

    }

    private void findViews() {
        lonET = (EditText) findViewById(R.id.et_lon);
        latET = (EditText) findViewById(R.id.et_lat);
        searchBtn = (TextView) findViewById(R.id.tv_search);
        mockBtn = (TextView) findViewById(R.id.tv_mock);
        mResultView = (TextView) findViewById(R.id.tv_result);
        cancelBtn = (TextView) findViewById(R.id.tv_cancel);
    }

    private void setOnClick() {
        searchBtn.setOnClickListener(mOnClickListener);
        mockBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_search) {
                // 输入不合法时不发起查询,避免后台线程解析失败
                if (!checkInputValid()) {
                    return;
                }
                Toast.makeText(MockActivity.this, "search for: lon:" + lonET.getText() + "|" + "lat:" + latET.getText(), Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Latitude is passed before longitude, the reverse of the field order used
                        // elsewhere.
                        TBLocationDTO result = Util.getLocationByPoint(MockActivity.this, Double.parseDouble(latET.getText().toString()), Double.parseDouble(lonET.getText().toString()));
                        Message msg = mHandler.obtainMessage(MSG_GEO_SUCCESS);
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
                ).start();

            } else if (v.getId() == R.id.tv_mock) {

                // Refuses to save when the edited coordinates differ from the last searched or
                // loaded location.
                if (checkDataValid()) {
                    // With no looked-up location only the typed strings are stored; otherwise the
                    // whole location object is saved.
                    if (mCurrentLocation == null) {
                        Util.saveLocatoinMockData(MockActivity.this, lonET.getText().toString(), latET.getText().toString());
                    } else {
                        Util.saveLocatoinMockData(MockActivity.this, mCurrentLocation);
                    }
                    Toast.makeText(MockActivity.this, "成功开启mock模式" + " lon:" + lonET.getText() + "|" + "lat:" + latET.getText(), Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == R.id.tv_cancel) {
                Util.cancleLocationMock(MockActivity.this);
                Toast.makeText(MockActivity.this, "已成功退出mock模式", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GEO_SUCCESS) {
                // A null or unexpected result is ignored, keeping the previous text and
                // mCurrentLocation.
                if (msg.obj == null || !(msg.obj instanceof TBLocationDTO)) {
                    return;
                }
                TBLocationDTO result = (TBLocationDTO) msg.obj;
                String str = Util.LocationDTO2String(result);
                String oldValue = mResultView.getText().toString();
                // Results are appended, so repeated searches build up a list rather than replacing
                // the text.
                mResultView.setText(oldValue + "\n" + str + "\n");

                mCurrentLocation = result;
            }
        }
    };

    /**
     * Returns true when the input parses and either no location is known or both parsed values
     * equal the stored ones; otherwise it shows a hint to search first.
     */
    private boolean checkDataValid() {
        boolean result = false;
        if (checkInputValid()) {
            if (mCurrentLocation == null) {
                result = true;
            } else {
                double newLon = Double.parseDouble(lonET.getText().toString());
                double newLat = Double.parseDouble(latET.getText().toString());
                double oldLon = Double.parseDouble(mCurrentLocation.getLongitude());
                double oldLat = Double.parseDouble(mCurrentLocation.getLatitude());
                // Comparison is numeric, so "120.10" typed against a stored "120.1" both parse to
                // 120.1 and pass.
                if (oldLon == newLon && oldLat == newLat) {
                    result = true;
                } else {
                    Toast.makeText(MockActivity.this, "修改了经纬度,请先查询,再开启mock", Toast.LENGTH_SHORT).show();
                }

            }
           
        }
        return result;
    }

    /**
     * Both fields must be non-empty and parse as doubles; each failure shows its own toast and
     * returns false.
     */
    private boolean checkInputValid() {
        String lon = lonET.getText().toString();
        String lat = latET.getText().toString();
        boolean result = false;
        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
            try {
                Double.parseDouble(lon);
                Double.parseDouble(lat);
                result = true;
            } catch (Exception e) {
                Toast.makeText(MockActivity.this, "lon或者lat输入不合法!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MockActivity.this, "lon或者lat不能为空!", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
