package com.alibaba.taffy.mvc.mvc;

import android.content.Context;

import com.alibaba.taffy.bus.TBusBuilder;

public abstract class TPresenter {
    protected Context context;
    protected boolean isCreated;

    public TPresenter(Context context) {
        this.context = context;
    }

    // let manager or container call
    void performCreate() {
        // The guard means repeated create calls bind to the bus only once; performDestroy clears
        // the flag.
        if (!isCreated) {
            onCreate(context);

            isCreated = true;
        }
    }

    /**
     * Pause and resume are not guarded and run even when the presenter is not created.
     */
    void performPause() {
        onPause();
    }

    void performResume() {
        onResume();
    }

    void performDestroy() {
        // Destroy without a prior create does nothing, so unbind only follows a bind.
        if (isCreated) {
            onDestroy(context);

            isCreated = false;
        }
    }

    // onXXX is allow special Presenter child 
    // extend or disallow special Presenter child 
    // call by manager or container
    protected void onCreate(Context context) {
        // Subclasses that override onCreate or onDestroy must call super, or bus binding or
        // unbinding is skipped.
        TBusBuilder.instance().bind(TPresenter.this);
    }
    
    protected void onResume() {
        // 0: resumed subscriber status
        TBusBuilder.instance().setSubscriberStatus(this, 0, "");
    }
    
    protected void onPause() {
        // 1: paused subscriber status
        TBusBuilder.instance().setSubscriberStatus(this, 1, "");
    }
    
    protected void onDestroy(Context context) {
        TBusBuilder.instance().unbind(TPresenter.this);
        this.context = null;
    }
    
    public boolean isCreated() {
        return isCreated;
    }
}
