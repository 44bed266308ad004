/*
 * Shows a full-screen H5 animation page for a content URL as one operation queued in the page's
 * pop center. The body of show() runs at most once per instance, guarded by an atomic flag; a
 * repeat call, an empty URL or a collected activity only reports the operation finished. When the
 * HomeSwitchCenter switch is on, the page is drawn as a PopLayer web view over the home fragment
 * container and closed through a JavaScript bridge. Otherwise, or when that path fails,
 * OverlayActivity is started for a result. The activity is held weakly, so the queued operation
 * does not keep it alive.
 */
package com.taobao.homepage.business.popOperation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.trigger.page.PageConfigItem;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.htao.android.R;
import com.taobao.popupcenter.PopFactory;
import com.taobao.popupcenter.popOperation.IPopOperation;
import com.taobao.tao.homepage.overlay.CloseH5AnimBridge;
import com.taobao.tao.homepage.overlay.OverlayActivity;
import com.taobao.tbpoplayer.util.PopLayerUtil;
import com.taobao.tbpoplayer.view.PopLayerWebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class DoubleTwelveOperation implements IPopOperation{
    /**
     * Intent extra key under which the content URL is passed to OverlayActivity.
     */
    public static final String DOUBLE_TWELVE_H5_ANIM_URL = "double_twelve_h5_anim_url";
    /**
     * Request code given to startActivityForResult, so the activity's onActivityResult can tell
     * this overlay's result apart from others.
     */
    public static final int OVERLAY_CLOSED = 11;
    /**
     * Atomic, so only the first show() call, even across threads, wins the false-to-true swap and
     * displays anything.
     */
    AtomicBoolean isShown = new AtomicBoolean(false);
    WeakReference<Activity> reference;
    String contentUrl;
    String pageName;

    public DoubleTwelveOperation(Activity activity, String contentUrl){
        reference = new WeakReference<>(activity);
        // The pop center is looked up by the activity's class name, captured here so finishing
        // still works after the activity has been collected.
        pageName = activity.getClass().getName();
        this.contentUrl = contentUrl;
    }

    @Override
    public String getStrategyIdentifier() {
        return "float";
    }

    @Override
    public void show() {
        // compareAndSet succeeds only on the first call; any later call skips display and finishes
        // the operation so the queue can move on.
        if(isShown.compareAndSet(false, true)){
            Activity activity = reference.get();
            if(!TextUtils.isEmpty(contentUrl) && activity != null){
                if (HomeSwitchCenter.isUsePoplayer()) {
                    showPoplayer(activity);
                }else {
                    gotoOverlayActivity(activity);
                }
            }else {
                // Nothing can be shown, so the operation is reported finished at once instead of
                // holding up the pop center.
                PopFactory.getPopCenter(pageName).finishPopOperation(this);
            }
        }else{
            PopFactory.getPopCenter(pageName).finishPopOperation(this);
        }
    }

    @Override
    public boolean isShown() {
        return isShown.get();
    }

    @Override
    public long getShowTimeout() {
        return 0;
    }

    @Override
    public boolean equals(Object obj){
        return obj != null && obj.getClass().equals(this.getClass())
             && this.getStrategyIdentifier() == ((DoubleTwelveOperation)obj).getStrategyIdentifier();
    }

    /**
     * Falls back to the overlay activity when the container view is missing or when building the
     * PopLayer view throws anything, Errors included.
     */
    private void showPoplayer(Activity activity) {
        final ViewGroup popContainer = (ViewGroup) activity.findViewById(R.id.top_fragment_container);
        if (popContainer == null) {
            gotoOverlayActivity(activity);
            return;
        }
        try {
            PageConfigItem pci = new PageConfigItem();
            // Fixed uuid, a 0.8 modal threshold and a close button; the URL is also passed as JSON
            // in params, e.g. {"url":"<contentUrl>"}.
            pci.uuid = "homepage_double_twelve";
            pci.modalThreshold = 0.8;
            pci.showCloseBtn = true;
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("url",contentUrl);
            pci.params = extraInfo.toString();
            final PopLayerWebView pop =  PopLayerUtil.createPoplayerView(activity, contentUrl,pci, null);
            CloseH5AnimBridge closeH5AnimBridge = new CloseH5AnimBridge(activity);
            // When the page calls close on the bridge, the view is removed from the container and
            // the operation is finished in this activity's pop center.
            closeH5AnimBridge.setOnCloseListener(new CloseH5AnimBridge.OnCloseListener() {
                @Override
                public void onCloseListener() {
                    popContainer.removeView(pop);
                    PopFactory.getPopCenter(activity).finishPopOperation(DoubleTwelveOperation.this);
                }
            });
            // The H5 page reaches the close bridge through the JavaScript object named HomePage,
            // registered before the view is added to the container.
            pop.getWebView().addJsObject("HomePage",closeH5AnimBridge);
            popContainer.addView(pop);
        } catch (Error|Exception ex) {
            gotoOverlayActivity(activity);
        }
    }

    /**
     * Any exception from starting the overlay activity is printed and swallowed.
     */
    private void gotoOverlayActivity(Activity activity){
        try {
            Intent intent = new Intent(activity, OverlayActivity.class);
            intent.putExtra(DOUBLE_TWELVE_H5_ANIM_URL, contentUrl);
            activity.startActivityForResult(intent, OVERLAY_CLOSED);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

}
