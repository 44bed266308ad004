/*
 * Binds the address picker screen. onCreate installs this activity's notifier, registers the
 * activity and fetches the agency and store address builders, lets the base class create and
 * restores the old notifier. It then sets the layout, which fires onViewChanged to fill the
 * empty-state, list and loading fields and call initListView.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.address.core.view.builder.AgencyAddressBuilder_;
import com.taobao.android.address.core.view.builder.StoreAddressBuilder_;
import com.taobao.htao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The @EActivity of AddressPickerWrapperActivity: sets its layout, wires the @Bean listeners,
 * the @ViewById views and @Click handlers, then runs the @AfterViews methods, base class first.
 */
public final class AddressPickerWrapperActivity_ extends AddressPickerWrapperActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ because registration goes to the notifier current at that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.addr_picker_activity_main);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        agencyAddressBuilder = AgencyAddressBuilder_.getInstance_(this);
        storeAddressBuilder = StoreAddressBuilder_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call reruns onViewChanged, so a second layout rebinds the three fields and calls
        // initListView again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llNoAddress = hasViews.internalFindViewById(R.id.llNoAddress);
        lvAddress = hasViews.internalFindViewById(R.id.lvAddress);
        pvLoading = hasViews.internalFindViewById(R.id.pvLoading);
        // Runs after all three fields are set; any field whose id the layout lacks is null by
        // then.
        initListView();
    }
}
