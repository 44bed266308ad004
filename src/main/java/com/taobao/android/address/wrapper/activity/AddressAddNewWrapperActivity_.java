/*
 * Builds the editor screen in a fixed order. The listener beans are created before the base
 * onCreate runs, and the layout is set afterwards. Setting the layout fires the notifier, which
 * binds views and click handlers and then calls restrictMobileDigits and initViews.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.address.core.request.CompleteTownListener_;
import com.taobao.android.address.core.request.QueryAssociateAddressListener_;
import com.taobao.htao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The @EActivity of AddressAddNewWrapperActivity: sets its layout, wires the @Bean listeners,
 * the @ViewById views and @Click handlers, then runs the @AfterViews methods, base class first.
 */
public final class AddressAddNewWrapperActivity_ extends AddressAddNewWrapperActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only around init_ and super.onCreate, so listeners
        // registered in that window attach to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so completeTownHelper and queryAssociateAddressListener are
        // already set when the base onCreate runs.
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. The override below still
        // notifies onViewChangedNotifier_, where init_ registered this activity.
        setContentView(R.layout.addr_editor_activity_main);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers receive this activity as their root context.
        completeTownHelper = CompleteTownListener_.getInstance_(this);
        queryAssociateAddressListener = QueryAssociateAddressListener_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView re-runs onViewChanged, so views and click handlers are bound again
        // for the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, leaving the field null.
        progressView = hasViews.internalFindViewById(R.id.progressView);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        fullNameInput = hasViews.internalFindViewById(R.id.fullNameInput);
        mobileInput = hasViews.internalFindViewById(R.id.mobileInput);
        areaText = hasViews.internalFindViewById(R.id.areaText);
        addressDetailInput = hasViews.internalFindViewById(R.id.addressDetailInput);
        setAsDefaultCheckBox = hasViews.internalFindViewById(R.id.setAsDefaultCheckBox);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        View areaPicker = hasViews.internalFindViewById(R.id.rl_area_picker);
        // Click rows are checked for null, so a layout without a row simply gets no handler for
        // it.
        if (areaPicker != null) {
            areaPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAreaPickerClick();
                }
            });
        }
        View streetPicker = hasViews.internalFindViewById(R.id.rl_street_picker);
        if (streetPicker != null) {
            streetPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStreetPickerClick();
                }
            });
        }
        View setAsDefault = hasViews.internalFindViewById(R.id.rl_set_as_default);
        if (setAsDefault != null) {
            setAsDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSetAsDefaultClick();
                }
            });
        }
        // Runs only after every view field is bound: the mobile-input restriction first, then
        // initViews.
        restrictMobileDigits();
        initViews();
    }
}
