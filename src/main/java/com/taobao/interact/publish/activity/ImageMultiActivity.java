/*
 * Hosts ImageMultiFragment for picking images once read-storage permission is granted. On creation
 * it logs a multi- or single-image page event depending on the config. It also registers with the
 * shared PublishSession so a session-wide closePage can close it, and it unregisters on destroy.
 * Closing through finish is gated by the fragment. The permission-denied path calls the superclass
 * finish directly to get past that gate.
 */
package com.taobao.interact.publish.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.fragment.ImageMultiFragment;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.statistic.TBS;

import java.util.Properties;

import tb.ModuleInitializer;
import tb.PublishCallback;
import tb.PublishEnvironment;
import tb.PublishResultHelper;
import tb.PublishSession;

public class ImageMultiActivity extends BaseFragmengActivity implements
        PublishCallback {

    /**
     * Created in onCreate before the permission request, so finish can consult it even if it was
     * never added to the screen.
     */
    private ImageMultiFragment imageMultiFragment;
    /**
     * Registration in onCreate is paired with removal in onDestroy, so the session only holds this
     * page while it exists.
     */
    private PublishSession finishNotifier;

    static {
        ModuleInitializer.init(800463431);
        ModuleInitializer.init(13966074);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Holo_NoActionBar);
        super.onCreate(savedInstanceState);

        PublishConfig config = PublishEnvironment.getInstance().getConfig();
        String bizCode = config.getBizCode();
        Properties props = new Properties();
        props.put("bizCode", bizCode == null ? " " : bizCode); 
        // The logged page name follows the multi-select setting; with it off this logs the same
        // event as the gallery page.
        if (config.isMultiable()) {
        	TBS.Ext.commitEvent("Page_ISDK_Publish_Img-MultiImg", props);
        } else {
        	TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg", props);
        }

        finishNotifier = PublishSession.getInstance();
        finishNotifier.addCallback(this);
        imageMultiFragment = new ImageMultiFragment();
        requestStoragePermission();
    }

    // The page only closes once the fragment allows it.
    @Override
    public void finish() {
    	// If the fragment refuses, the call is ignored, and that includes closePage calls coming
    	// from the session.
    	if(imageMultiFragment.isFinishable()){
    	    super.finish();
    	}
    }
    
    // Shows the fragment when storage access is granted, otherwise closes the page.
    private void requestStoragePermission(){
        PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .setRationalStr(getString(R.string.interact_read_storage_permission)).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = ImageMultiActivity.this.getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(android.R.id.content, ImageMultiActivity.this.imageMultiFragment, "imageMulti");
                // Allowing state loss covers a grant callback that arrives after the activity's
                // state has been saved.
                ft.commitAllowingStateLoss();
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // The superclass finish is called directly because the fragment was never added,
                // so the overridden check must not decide whether the page closes.
                ImageMultiActivity.super.finish();
                PublishResultHelper.showMessage(ImageMultiActivity.this,getString(R.string.interact_read_storage_permission));
            }
        }).execute();
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        finishNotifier.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The helper is notified first and the key still goes to default handling, whose
                // closing goes through the gated finish.
                PublishResultHelper.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
