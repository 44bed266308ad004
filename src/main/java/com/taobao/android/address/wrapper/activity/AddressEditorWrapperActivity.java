/*
 * Shows the address editor by reusing the core editor activity with the same layout resource as
 * the new-address wrapper.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;

import com.taobao.android.address.core.activity.AddressEditorActivity;
import com.taobao.android.address.wrapper.provider.ProviderInjector;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import org.androidannotations.annotations.EActivity;

/**
 * 地址编辑Activity
 *
 */
@EActivity(resName = "addr_editor_activity_main")
@FieldTraversal(value = TraversalPolicy.DECLARED)
public class AddressEditorWrapperActivity extends AddressEditorActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering first means the core editor's onCreate runs with providers available; every
        // creation, including after a configuration change, registers them again.
        ProviderInjector.registerProviders();
        super.onCreate(savedInstanceState);
        
       

    }

}
