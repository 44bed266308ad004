/*
 * A full-screen host activity that hides the action bar, pads its container below the status bar
 * and adds a TroubleFinderFragment into it.
 */
package com.alibaba.triver.tools;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class TriverAnalyzerActivity extends AppCompatActivity {

    private RelativeLayout contentLayout;

    static {
        ComponentRegistry.register(651219639);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_activity_triver_analyzer);
        StatusBarUtils.setStatusBarLightMode(this, true);
        getSupportActionBar().hide();
        contentLayout = findViewById(R.id.container);
        int padding = 0;
        // The top padding is the status bar height on KitKat and later, minus 3dp when the system
        // property ro.miui.notch is "1". For example, a 72px status bar with 3dp converting to 9px
        // gives 63px, and older releases get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            padding += DensityUtils.getStatusBarHeight(this);
            if ("1".equals(DensityUtils.getSystemProperty("ro.miui.notch"))) {
                padding -= DensityUtils.dip2px(this, 3.0F);
            }
        }
        contentLayout.setPadding(0, padding, 0, 0);
        // commitAllowingStateLoss lets the add go through instead of throwing when instance state
        // has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, TroubleFinderFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers back navigation, and the event is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
