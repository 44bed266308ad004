/*
 * Demo screen for two AIImageView instances. onCreate sets the layout, runs init to set up the
 * shared helpers and find both views, then registers the aiimageview Weex component, where a
 * failed registration is only printed. The start, change and abtest handlers act on the views
 * found by init, so they depend on onCreate having run first.
 */
package com.taobao.aiimage.sdk;

import android.os.Bundle;
import android.view.View;

import com.alibaba.epic.utils.Utils;
import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.tbcommon.TBCommon;
import com.taobao.aiimage.sdk.weex.WXAIImageComponent;
import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class AIImageActivity extends BaseActivity {
    private AIImageView depthImageView;
    private AIImageView depthImageView2;
    private static final String TAG = "AIImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aiimageview_demo_main);
        // Runs after setContentView because findViewById in init returns null until the layout is
        // set.
        init();
        try {
            WXSDKEngine.registerComponent("aiimageview", WXAIImageComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        TBCommon.init(getApplicationContext());
        Utils.setApplication(getApplication());
        depthImageView = (AIImageView) findViewById(R.id.depth_image_view);
        depthImageView2 = (AIImageView) findViewById(R.id.depth_image_view2);
    }

    /**
     * setUrl must come before start, because start animates only when the view type is already
     * 2.5D.
     */
    public void start(View view) {
        depthImageView.setUrl("http://img.imagecdn.example/images/sample_1.jpg", AIImageView.IMAGE_25D);
        depthImageView.start();
        depthImageView2.setUrl("http://img.imagecdn.example/images/sample_2.jpg", AIImageView.IMAGE_25D);
        depthImageView2.start();
    }

    public void change(View view) {
        // Switching to normal removes any depth view from the parent, and normal views have no
        // animation to stop.
        depthImageView.setUrl("http://img.imagecdn.example/images/sample_1.jpg", AIImageView.IMAGE_NORMAL);
        depthImageView2.setUrl("http://img.imagecdn.example/images/sample_2.jpg", AIImageView.IMAGE_NORMAL);
    }

    public void abtest(View view) {
        String ab = AppContext.getVariation("AIImage", "AIImageView", "value");
        boolean isSupport = AIImageView.isSupport();
        MLog.logd(TAG, "ABTest = "+ab+" isSupport = "+isSupport);
    }

}
