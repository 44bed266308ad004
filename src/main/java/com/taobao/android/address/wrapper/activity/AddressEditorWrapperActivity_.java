/*
 * Binds the address editor screen. During onCreate this activity's notifier is installed while
 * init_ registers it and fetches the town-completion and associate-address beans; then the base
 * class creates and the old notifier is restored. Setting the layout fires onViewChanged. That
 * callback fills eight view fields, hooks the area, street and set-as-default rows to their click
 * methods, and runs restrictMobileDigits and then initFromIntent.
 */
package com.taobao.android.address.wrapper.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.address.core.request.CompleteTownListener_;
import com.taobao.android.address.core.request.EditorQueryAssociateAddressListener_;
import com.taobao.htao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The @EActivity of AddressEditorWrapperActivity: sets its layout, wires the @Bean listeners,
 * the @ViewById views and @Click handlers, then runs the @AfterViews methods, base class first.
 */
public final class AddressEditorWrapperActivity_ extends AddressEditorWrapperActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installing first matters: init_ registers this listener with the notifier current at
        // that call, so swapping afterwards would leave the callback on another notifier and the
        // fields would never be filled.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.addr_editor_activity_main);
    }

    /**
     * Both beans are assigned before super.onCreate runs, so they are already set while the base
     * class creates.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        completeTownHelper = CompleteTownListener_.getInstance_(this);
        requestContext = EditorQueryAssociateAddressListener_.getInstance_(this);
    }

    /**
     * Any later call with a new layout fires the notifier again, which rebinds every field and
     * repeats both setup methods.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's field type picks T, and a view of another class
        // fails with ClassCastException at the assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressView = hasViews.internalFindViewById(R.id.progressView);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        fullNameInput = hasViews.internalFindViewById(R.id.fullNameInput);
        mobileInput = hasViews.internalFindViewById(R.id.mobileInput);
        areaText = hasViews.internalFindViewById(R.id.areaText);
        addressDetailInput = hasViews.internalFindViewById(R.id.addressDetailInput);
        setAsDefaultCheckBox = hasViews.internalFindViewById(R.id.setAsDefaultCheckBox);
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        View view_rl_area_picker = hasViews.internalFindViewById(R.id.rl_area_picker);
        // Each row is hooked only when the layout has it; a missing id yields null and no
        // listener.
        if (view_rl_area_picker != null) {
            view_rl_area_picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAreaPickerClick();
                }
            });
        }
        View view_rl_street_picker = hasViews.internalFindViewById(R.id.rl_street_picker);
        if (view_rl_street_picker != null) {
            view_rl_street_picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStreetPickerClick();
                }
            });
        }
        View view_rl_set_as_default = hasViews.internalFindViewById(R.id.rl_set_as_default);
        if (view_rl_set_as_default != null) {
            view_rl_set_as_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSetAsDefaultClick();
                }
            });
        }
        // These run last, after every field is bound, so both can read any of them;
        // restrictMobileDigits always precedes initFromIntent.
        restrictMobileDigits();
        initFromIntent();
    }
}
