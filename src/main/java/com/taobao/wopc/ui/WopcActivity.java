package com.taobao.wopc.ui;

import android.app.Activity;
import android.os.Bundle;

import tb.ModuleInitializer;

/**
 * Adds nothing to Activity beyond the static init; onCreate only delegates.
 */
public class WopcActivity extends Activity {
    static {
        ModuleInitializer.init(1555968548);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
