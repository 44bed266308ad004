/*
 * Shows the privacy clause screen with its own CoTitleBar; the window title is removed before
 * super.onCreate, because window features must be requested before content is set.
 */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class PrivacyProtectionActivity extends Activity {

    CoTitleBar coTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protection);
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setTitle(getString(R.string.aliwx_privacy_clause));
    }
}
