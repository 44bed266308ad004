/*
 * Opens the publish screens from the application context and passes the images they return to the
 * callback. The result receiver is registered with the local broadcast manager in the constructor
 * and unregistered in destroy(), so an instance listens from creation until destroy(). choose()
 * and editImage() each first make their config the one held in PublishEnvironment, which the
 * screens read, and only then start the screen.
 */
package com.taobao.interact.publish.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.interact.publish.activity.ImageChoiceActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tb.PublishEnvironment;
import tb.PublishResultHelper;

/**
 * The image publish service in the app's process: it sets its config as the running publish's and
 * opens the publish screens (the choice sheet; for an edit the crop screen, or the filter screen
 * without cropping, on the image); the images that the screens hand back (the publish result
 * broadcast) go to its callback.
 */
public class MultiPublisherImpl implements MultiPublisher {
    private final Application mApplication;
    private final PublishConfig mConfig;
    private IServiceCallBack mCallBack;

    /**
     * Turns each publish result broadcast into a list of Image paths for the callback.
     */
    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ImageSnapshot> snapshots = intent.getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
            // A result that arrives before setServiceCallBack, or after destroy() cleared it, is
            // dropped, as is a broadcast without the list.
            if (mCallBack == null || snapshots == null) {
                return;
            }
            List<Image> images = new ArrayList<>();
            for (ImageSnapshot snapshot : snapshots) {
                // Each snapshot becomes an Image carrying only its path.
                images.add(new Image(snapshot.getPath()));
            }
            try {
                // A RemoteException from the callback is swallowed, so a failed delivery does not
                // reach the broadcast dispatch.
                mCallBack.onResult(images);
            } catch (RemoteException e) {
                // the caller is gone
            }
        }
    };

    public MultiPublisherImpl(Application application, PublishConfig config) {
        mApplication = application;
        mConfig = config;
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(mResultReceiver, new IntentFilter(PublishResultHelper.ACTION_IMAGE_RESULT));
    }

    @Override
    public void choose() throws RemoteException {
        PublishEnvironment.getInstance().setConfig(mConfig);
        // FLAG_ACTIVITY_NEW_TASK is required because an Application context has no task of its own
        // to start the activity in.
        mApplication.startActivity(new Intent(mApplication, ImageChoiceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void editImage(String imagePath, PublishConfig config) throws RemoteException {
        PublishEnvironment.getInstance().setConfig(config);
        // Without cropping, the image goes straight to the filter screen. Either screen gets the
        // path as a file Uri in the intent's data.
        Class<?> screen = config.isRequestCrop() ? ImageCropActivity.class : ImageFilterActivity.class;
        mApplication.startActivity(new Intent(mApplication, screen)
                .setData(Uri.fromFile(new File(imagePath)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void setServiceCallBack(IServiceCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void destroy() {
        // After this, the instance reports no more results and does not register its receiver
        // again.
        mCallBack = null;
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mResultReceiver);
    }
}
