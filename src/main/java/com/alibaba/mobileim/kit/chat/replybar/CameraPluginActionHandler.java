/*
 * Handles a tap on the take-photo entry of the chat reply bar. After a click event and an optional
 * hand-off to the item's own listener, it asks for camera permission. It then checks free storage
 * and refuses while the video-chat kit reports a target. Next it builds a timestamp-named file on
 * a worker thread. Back on the main thread, it stores that file's path in preferences under the
 * key imageTempFile and starts the camera activity with request code 1, so the result arrives
 * through the fragment's activity-result handling.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;

/**
 * 拍照插件
 */
public class CameraPluginActionHandler implements YWReplyBarPluginItemHandler {

    private final ChattingFragment mFragment;
    private final NormalChattingDetailPresenter mPresenter;
   private final ReplyBarItem replyBarItem;

    /**
     * Set only from the constructor; execute declares a local variable with the same name, so the
     * file it creates never replaces this field's value.
     */
    private File mImageTempFile;
    /**
     * Bound to the main looper so the Runnable posted from the thread pool runs on the UI thread,
     * where the camera activity is started.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public CameraPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, NormalChattingDetailPresenter presenter, File imageTempFile) {
        this.replyBarItem = replyBarItem;
        mFragment = fragment;
        mPresenter = presenter;
        mImageTempFile = imageTempFile;
    }

    @Override
    public void execute() {
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_TakePhoto");

        if(replyBarItem.getOnClicklistener() != null) {
            // AOP插件
            replyBarItem.getOnClicklistener().onClick(replyBarItem.getView());
            return;
        }

        RequestPermissionUtil.requestCameraPermission(mFragment, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                long freeSize = IMUtil.getSDFreeSize();
                // Three cases by free size: 1 shows the low-storage toast, 0 shows the
                // no-permission toast, and anything else, including 2 or more and negative values,
                // goes on to the camera.
                if (freeSize > 0 && freeSize < 2) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, mFragment.getActivityWrapper());
                } else if(freeSize == 0) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, mFragment.getActivityWrapper());
                } else {
                    IXVideoChatPluginKitFactory pluginFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                    if(pluginFactory != null) {
                        IXVideoChatKit videoChatKit = pluginFactory.createVideoChatKit();
                        // A non-empty target id from the video-chat kit stops the camera from
                        // being opened and shows a toast instead; a missing factory or kit lets
                        // the flow continue.
                        if(videoChatKit != null && !TextUtils.isEmpty(videoChatKit.getTargetId())){
                            IMNotificationUtils.getInstance().showToast(mFragment.getString(R.string.aliwx_video_chat_not_voice), mFragment.getActivityWrapper());
                            return;
                        }
                    }
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                        public void run() {
                            // Built off the UI thread; the name is the current time in
                            // milliseconds under StorageConstant.getFilePath(), and constructing a
                            // File does not create anything on disk.
                            final File mImageTempFile = new File(StorageConstant.getFilePath(), "" + System.currentTimeMillis());
                            mUIHandler.post(new Runnable() {
                                public void run() {
                                    if (mImageTempFile != null) {
                                        // The path is saved before the camera starts, so it is
                                        // already in the application's preferences by the time the
                                        // camera returns.
                                        IMPrefsTools.setStringPrefs(IMChannel.getApplication(), "imageTempFile", mImageTempFile.getAbsolutePath());
                                        IMMediaTools.startCameraActivity(mFragment.getActivityWrapper(), mFragment, mImageTempFile, 1);
                                    } else {
                                        IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, mFragment.getActivityWrapper());
                                    }
                                }
                            });
                        }
                    });
                    // Called on the current thread right after the work is queued, so it can run
                    // before the camera activity has started.
                    mPresenter.onPrepareMsg(1);
                }
            }

            @Override
            public void onError(int errCode, String errorMessage) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, mFragment.getActivityWrapper());
            }

            @Override
            public void onProgress(int progress) {

            }
        });


    }
}
