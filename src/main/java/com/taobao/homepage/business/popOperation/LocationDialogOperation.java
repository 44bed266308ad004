/*
 * Queues the passive-location guide as a low-priority pop operation for the home activity. show()
 * asks LocationServiceManager to start the guide with this object as its callback and finishes at
 * once when the guide does not start. Otherwise the pop center waits until onLocationDialogResult
 * reports the dialog's end. A static flag shared by all instances stops a second instance from
 * starting the guide while one is already showing.
 */
package com.taobao.homepage.business.popOperation;

import com.taobao.passivelocation.aidl.LocationServiceCallback;
import com.taobao.passivelocation.aidl.LocationServiceManager;
import com.taobao.popupcenter.PopFactory;
import com.taobao.popupcenter.popOperation.IPopOperation;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;

public class LocationDialogOperation implements LocationServiceCallback, IPopOperation {
    /**
     * Static, so shared by all instances; set from startPassiveLocationGuide's return value and
     * cleared in the result callback.
     */
    private static boolean sActuallyShowing = false;
    private boolean isShown = false;
    private WeakReference<MainActivity3> reference;

    public LocationDialogOperation(MainActivity3 act) {
        reference = new WeakReference<>(act);
    }

    @Override
    public String getStrategyIdentifier() {
        return "low";
    }

    @Override
    public void show() {
        isShown = true;

        //避免多个需要补全用户地址的界面都执行到了补全流程
        final MainActivity3 activity = reference.get();
        // When another instance's guide is active, this one skips the guide and only finishes.
        if (activity != null && !sActuallyShowing) {
            TLog.logd("homepage.LocationDialogOperation","show, call startPassiveLocationGuide");
            LocationServiceManager locationServiceManager = LocationServiceManager.newInstance(activity);
            sActuallyShowing = locationServiceManager.startPassiveLocationGuide(this);
            if(!sActuallyShowing){
                PopFactory.getPopCenter(activity).finishPopOperation(this);
            }
        } else if (activity != null) {
            PopFactory.getPopCenter(activity).finishPopOperation(this);
        }
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public long getShowTimeout() {
        return 1;
    }

    @Override
    public void onLocationDialogResult(boolean b) {
        // Cleared before finishing, so the next queued location operation can start the guide.
        sActuallyShowing = false;
        final MainActivity3 activity = reference.get();
        TLog.logd("homepage.LocationDialogOperation","onLocationDialogResult");
        if(activity!=null){
            PopFactory.getPopCenter(activity).finishPopOperation(this);
        }
    }
}
