/*
 * Shows the address book by reusing the core address-book activity with its own layout resource.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;

import com.taobao.android.address.core.activity.AddressBookActivity;
import com.taobao.android.address.wrapper.provider.ProviderInjector;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import org.androidannotations.annotations.EActivity;

/**
 * 地址簿页面
 *
 */
@EActivity(resName = "addr_book_activity_main")
@FieldTraversal(value = TraversalPolicy.DECLARED)
public class AddressBookWrapperActivity extends AddressBookActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration must come before super.onCreate so the base activity's setup already sees
        // the providers; it runs again whenever the activity is recreated.
        ProviderInjector.registerProviders();
        super.onCreate(savedInstanceState);
    }

    
}
