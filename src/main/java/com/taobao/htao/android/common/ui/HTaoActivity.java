/*
 * Base activity that currently adds no behaviour over CustomBaseActivity; onCreate just calls the
 * superclass.
 */
package com.taobao.htao.android.common.ui;

import android.os.Bundle;

import com.taobao.baseactivity.CustomBaseActivity;

public class HTaoActivity extends CustomBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
