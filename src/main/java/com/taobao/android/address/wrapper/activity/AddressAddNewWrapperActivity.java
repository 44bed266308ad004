/*
 * Shows the new-address screen by reusing the core add-address activity with the editor layout
 * resource, which the editor wrapper shares.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;

import com.taobao.android.address.core.activity.AddressAddNewActivity;
import com.taobao.android.address.wrapper.provider.ProviderInjector;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import org.androidannotations.annotations.EActivity;

/**
 * 新增地址Activity
 *
 */
@EActivity(resName = "addr_editor_activity_main")
@FieldTraversal(value = TraversalPolicy.DECLARED)
public class AddressAddNewWrapperActivity extends AddressAddNewActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Providers are registered before super.onCreate, so the base activity's creation code
        // runs with them in place; this repeats on every creation, including recreation from saved
        // state.
        ProviderInjector.registerProviders();

        super.onCreate(savedInstanceState);
        

    }

}
