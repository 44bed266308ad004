/*
 * Activity that only inflates the common_activity_test layout and adds no behaviour of its own.
 */
package com.taobao.htao.android.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.taobao.htao.android.common.R;

public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_test);
    }
}
