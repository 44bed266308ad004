/*
 * Handles the reply-bar entry for recording and sending a short video. execute checks, in order,
 * for a video chat with a target, for microphone permission, and for an item listener that takes
 * over the tap. Only then does it request storage, camera and record permissions and pass control
 * to ShortVideoKitProcesser. A static flag on ShortVideoKitProcesser keeps a further tap from
 * starting the flow again while it is set.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.utility.AudioUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.VideoUtils;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 发送IM短视频消息
 */
public class ShortVideoPluginActionHandler implements YWReplyBarPluginItemHandler {
    private final ChattingFragment chattingFragment;
    private final NormalChattingDetailPresenter presenter;
    /**
     * A main-looper handler shared with the permission alert helpers and ShortVideoKitProcesser.
     */
    private final Handler mUIHandler;
    private final ReplyBarItem replyBarItem;

    public ShortVideoPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, NormalChattingDetailPresenter presenter) {
        this.replyBarItem = replyBarItem;
        this.chattingFragment = fragment;
        this.presenter = presenter;
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute() {
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_ShortVideo");
        IXVideoChatPluginKitFactory pluginFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
        if(pluginFactory != null) {
            IXVideoChatKit videoChatKit = pluginFactory.createVideoChatKit();
            if(videoChatKit != null && !TextUtils.isEmpty(videoChatKit.getTargetId())){
                IMNotificationUtils.getInstance().showToast(chattingFragment.getString(R.string.aliwx_video_chat_not_voice), chattingFragment.getActivityWrapper());
                return;
            }
        }

        // Unlike the album and camera handlers, the microphone check runs before the item
        // listener, so a listener never receives the tap when microphone permission is missing.
        if (AudioUtils.noMicroPhonePermission()) {
            AudioUtils.checkAlertNoMicroPhonePermission(mUIHandler, chattingFragment.getActivityWrapper());
            return;
        }


        if(replyBarItem.getOnClicklistener() != null) {
            // AOP插件
            replyBarItem.getOnClicklistener().onClick(replyBarItem.getView());
            return;
        }


        // Nothing happens while mHasClickedIMVideo is true; this handler only sets it, and only
        // after both permission checks pass.
        if (!ShortVideoKitProcesser.mHasClickedIMVideo) {
            //启动相机之前先检查摄像头权限
            RequestPermissionUtil.requestSDCardCameraAndRecordPermission(chattingFragment, new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    // Checked again after the grant callback; when this fails the flag stays
                    // false, so a later tap can try again.
                    if (VideoUtils.noCamaraPermission()) {
                        VideoUtils.checkAlertNoCamaraPermission(mUIHandler, chattingFragment.getActivityWrapper());
                        return;
                    }
                    ShortVideoKitProcesser.mHasClickedIMVideo= true;
                    ShortVideoKitProcesser.onShortVideoReplyBarItemClick(presenter, chattingFragment.getActivityWrapper(), chattingFragment, mUIHandler, presenter.getConversation());
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errCode, String errorMessage) {
                    // On refusal, an alert is shown only if the camera check fails; any other
                    // refusal ends without feedback.
                    if (VideoUtils.noCamaraPermission()) {
                        VideoUtils.checkAlertNoCamaraPermission(mUIHandler, chattingFragment.getActivityWrapper());
                        return;
                    }
                }
            });
        }

    }




}
