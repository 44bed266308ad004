/*
 * Shows the city picker by reusing the core picker activity with its own layout resource.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;

import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.address.wrapper.provider.ProviderInjector;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import org.androidannotations.annotations.EActivity;

/**
 * 城市选择页面
 *
 */
@EActivity(resName = "addr_picker_activity_main")
@FieldTraversal(value = TraversalPolicy.DECLARED)
public class AddressPickerWrapperActivity extends AddressPickerActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Providers are registered ahead of super.onCreate so the core picker's creation code runs
        // with them in place, on each creation of this activity.
        ProviderInjector.registerProviders();
        super.onCreate(savedInstanceState);
    }

    
}
