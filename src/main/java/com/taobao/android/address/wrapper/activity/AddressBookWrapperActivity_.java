/*
 * Binds the address-book screen. During onCreate this activity's own view-change notifier is
 * installed while init_ registers the activity and fetches the station request bean. The base
 * class then creates, and the previous notifier is restored. Setting the layout fires the
 * notifier, whose callback fills the list, progress and empty-view fields, hooks the add button to
 * onAddAddressClick and finally calls setupPage.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.address.core.request.CheckRecommendStationListener_;
import com.taobao.htao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The @EActivity of AddressBookWrapperActivity: sets its layout, wires the @Bean listeners,
 * the @ViewById views and @Click handlers, then runs the @AfterViews methods, base class first.
 */
public final class AddressBookWrapperActivity_ extends AddressBookWrapperActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ adds this listener to whichever notifier is installed
        // at that moment, so the swap must come before init_ and be undone only after it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.addr_book_activity_main);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stationRequest = CheckRecommendStationListener_.getInstance_(this);
    }

    /**
     * Every call, not only the one in onCreate, fires onViewChanged again, which rebinds the
     * fields and reruns setupPage.
     */
    @Override
    public void setContentView(int layoutResID) {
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
        addressList = hasViews.internalFindViewById(R.id.addressList);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_tv_addr_add = hasViews.internalFindViewById(R.id.tv_addr_add);
        // A layout without this id leaves the button unhooked instead of throwing, and any field
        // whose id is missing is simply null.
        if (view_tv_addr_add != null) {
            view_tv_addr_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddAddressClick();
                }
            });
        }
        setupPage();
    }
}
