/*
 * Hosts an ImagePreviewFragment built from the intent extras. It registers with the shared
 * PublishSession so a session-wide closePage finishes it, and it unregisters on destroy.
 */
package com.taobao.interact.publish.activity;

import android.os.Bundle;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.interact.publish.fragment.ImagePreviewFragment;

import tb.ModuleInitializer;
import tb.PublishCallback;
import tb.PublishSession;

public class ImagePreviewActivity extends BaseFragmengActivity implements
        PublishCallback {

    ImagePreviewFragment previewFragment;
    private PublishSession finishNotifier;

    static {
        ModuleInitializer.init(157412886);
        ModuleInitializer.init(13966074);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Holo_NoActionBar);

        finishNotifier = PublishSession.getInstance();
        finishNotifier.addCallback(this);
         FragmentManager manager =
         getSupportFragmentManager();
        // After the activity is recreated, the fragment is found again by its tag, and a new one
        // is built only when none exists, which avoids adding a second copy.
        previewFragment = (ImagePreviewFragment) manager.findFragmentByTag("imagePreview");
        if (previewFragment == null) {
        previewFragment = ImagePreviewFragment.newInstance(getIntent()
                .getExtras());
         FragmentTransaction ft = manager.beginTransaction();
         ft.add(android.R.id.content, previewFragment, "imagePreview");
         ft.commitAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment reacts to going back before the default handling finishes the activity.
        previewFragment.onBackToPrevious();
        super.onBackPressed();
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
}
