/*
 * Drives the short-video feature of a chat screen: it decides whether and how a video entry
 * appears in the reply bar, launches a recorder when that entry is tapped, turns the recorder's
 * result Intent into a video message sent through the presenter, and opens a viewer when a video
 * message is tapped. A tap first passes a download gate (app id 8 only), a free-space check and a
 * hop from a pool thread to the caller's Handler. Only then does startShortVideoActivity run,
 * which guards storage state and launch errors around showRecordShortVideo. The static
 * hasVideoSOFile and downloadStatus flags are shared by all calls for the life of the process, so
 * a download started by one tap is seen by the next.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.utility.download.FileDownloadParam;
import com.alibaba.mobileim.utility.download.FileDownloadParamFactory;
import com.alibaba.mobileim.utility.download.FileDownloader;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;
import com.alibaba.util.CommitManager;
import com.alibaba.util.ShortVideoManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.List;

public class ShortVideoKitProcesser extends ShortVideoCoreProcesser {
    private static String TAG = "ShortVideoKitProcesser";
    /**
     * Defaults for the send situation (101), in milliseconds: recording is bounded to 3000..15000
     * ms with "high" quality unless the caller passes its own quality or positive durations to
     * showRecordShortVideo.
     */
    public static final int S_FOR_S_FOR_SEND_VIDEO_MAX_DURATION = 15000;
    public static final int S_FOR_S_FOR_SEND_VIDEO_MIN_DURATION = 3000;
    public static final String S_FOR_S_FOR_SEND_VIDEO_QUALITY = "high";
    /**
     * Fixed limits for the publish situation (102), 10000..180000 ms; in that situation any
     * caller-supplied quality and durations are ignored.
     */
    public static final int S_FOR_PUBLISH_MAX_DURATION = 180000;
    public static final int S_FOR_PUBLISH_MIN_DURATION = 10000;
    public static final String S_FOR_PUBLISH_QUALITY = "high";
    /**
     * Public flag that this class only ever clears, when a tap is turned away because the download
     * is not ready yet.
     */
    public static boolean mHasClickedIMVideo = false;
    /**
     * Caches a positive download check so later taps skip it; set by checkDownload or by the
     * listener's onSuccess, and never reset here.
     */
    private static boolean hasVideoSOFile = false;
    /**
     * Shared download state: -1 idle or failed, 0 in progress, 1 finished.
     */
    private static int downloadStatus = -1;

    /**
     * Handles a tap on the short-video reply-bar item. It returns early with a toast when the
     * download is not ready or free space is too low. Otherwise it logs a click by conversation
     * type, records the pref, schedules the recorder launch and calls presenter.onPrepareMsg(3)
     * without waiting for that launch.
     */
    public static void onShortVideoReplyBarItemClick(NormalChattingDetailPresenter presenter, final Activity context, final Fragment mFragment,
                                                     final Handler handler, final YWConversation ywConversation) {

        // The gate applies only to app id 8 and only until the file has been found once.
        if (!hasVideoSOFile && YWChannel.getAppId() == 8) {
            FileDownloader downloader = new FileDownloader();
            FileDownloadParam param = FileDownloadParamFactory.createParam(1);
            hasVideoSOFile = downloader.checkDownload(YWChannel.getApplication(), param);
            if (!hasVideoSOFile) {
                // Only the idle or failed state (-1) starts a download, so taps during a running
                // download (0) start no duplicate, and onError puts it back to -1 so the next tap
                // retries.
                if (downloadStatus == -1) {
                    downloadStatus = 0;
                    downloader.handleDownload(YWChannel.getApplication(), param, new FileDownloader.FileDownloadListener() {

                        @Override
                        public void onSuccess() {
                            downloadStatus = 1;
                            hasVideoSOFile = true;
                        }

                        @Override
                        public void onProgress(int percent) {
                            downloadStatus = 0;
                        }

                        @Override
                        public void onError(int errorCode) {
                            downloadStatus = -1;
                        }
                    });
                }
                // Every tap that finds the file missing ends here with the initializing toast,
                // whether a download was just started or is already running; the user must tap
                // again once it completes.
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_shortvideo_init, YWChannel.getApplication());
                mHasClickedIMVideo = false;
                return;
            }
        }
        // P2P and SHOP share one click event, Tribe logs another, and any other conversation type
        // logs nothing.
        if (ywConversation.getConversationType().getValue() == YWConversationType.P2P.getValue()
                || ywConversation.getConversationType().getValue() == YWConversationType.SHOP.getValue()) {
            CommitManager.commitClick(CommitManager.getActivityPageName(context),
                    "Button_Shortvideo");
        } else if (ywConversation.getConversationType().getValue() == YWConversationType.Tribe
                .getValue()) {
            CommitManager.commitClick(CommitManager.getActivityPageName(context),
                    "Button_Shortvideo_Tribe");
        }

        // The check avoids rewriting the pref on every tap once it is true.
        if (!IMPrefsTools.getBooleanPrefs(context, "ShortVideoIsOldPref")) {
            IMPrefsTools.setBooleanPrefs(context, "ShortVideoIsOldPref", true);
        }

        // A negative size is treated as unknown and does not block; only 0 or 1 in IMUtil's units
        // stops the launch with the low-space toast.
        long sdFreeSize = IMUtil.getSDFreeSize();
        if (sdFreeSize >= 0 && sdFreeSize < 2) {
            IMNotificationUtils.getInstance()
                    .showToast(R.string.aliwx_no_enough_sdcard_size, context);
            return;
        }

        // The launch runs on the Handler's thread after this method returns, so the activity and
        // fragment must still be usable by then.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Request code 18 and situation 101 (send); null quality and 0 durations
                        // make showRecordShortVideo use "high", 15000 ms and 3000 ms.
                        startShortVideoActivity(ywConversation.getConversationType().getValue(),
                                context, mFragment, 18,
                                101, null, 0, 0);
                    }
                });
            }
        });

        presenter.onPrepareMsg(3);

    }

    /**
     * Builds the reply-bar entry and appends it to replyBarItems, returning the same item, or null
     * when nothing was added. For app id 2 the item is added only for P2P, SHOP, or Tribe with the
     * EnableTribeSendShortVideo pref (default false). For other app ids it is always added, but
     * marked hidden when the library is unavailable or the chat is a Tribe.
     */
    public static ReplyBarItem addShortVideoItemToReplyBar(NormalChattingDetailPresenter presenter,
                                                           Activity activity, AspectChattingFragment chattingFragment, List<ReplyBarItem> replyBarItems) {

        if (IMChannel.getAppId() == 2) {
            boolean enableTribeSendShortVideo = IMPrefsTools.getBooleanPrefs(activity,
                    "EnableTribeSendShortVideo", false);
            if (presenter.getConversation().getConversationType() == YWConversationType.P2P
                    || presenter.getConversation().getConversationType() == YWConversationType.SHOP
                    || (presenter.getConversation().getConversationType() == YWConversationType.Tribe && enableTribeSendShortVideo == true)) {
                ReplyBarItem replyBarItem = getShorVideoReplayBarItem(activity);
                replyBarItems
                        .add(replyBarItem);
                return replyBarItem;
            }
        } else {
            ReplyBarItem replyBarItem = getShorVideoReplayBarItem(activity);
            if (!haveShortVideoLibrary()
                    || presenter.getConversation().getConversationType() == YWConversationType.Tribe) {
                replyBarItem.setNeedHide(true);
            }
            replyBarItems.add(replyBarItem);
            return replyBarItem;
        }
        return null;
    }

    /**
     * Creates a fresh item with id 6003, its normal and "new" icons and the localized label;
     * visibility is left to the caller.
     */
    private static ReplyBarItem getShorVideoReplayBarItem(Activity activity) {
        ReplyBarItem replyBarItem = new ReplyBarItem();
        replyBarItem
                .setItemImageRes(R.drawable.aliwx_reply_bar_shortvideo);
        replyBarItem
                .setItemImageNewRes(R.drawable.aliwx_reply_bar_shortvideo_new);
        replyBarItem.setItemLabel(activity
                .getString(R.string.aliyw_chat_short_video));
        replyBarItem
                .setItemId(6003);

        return replyBarItem;
    }

    /**
     * A false result here hides the item for every app id except 2.
     */
    private static boolean haveShortVideoLibrary() {
        return ShortVideoManager.isShortVideoEnabled();
    }


    /**
     * Validates a recorder result and sends a short-video message through the presenter. Each
     * value has a primary extra and a fallback name: videoPath/videoURL, framePicPath/coverImage,
     * videoDuration/duration, framePicWidth/width and framePicHeight/height. Any missing or zero
     * value ends with the file-read-error toast and sends nothing, and a null Intent is ignored
     * without a toast.
     */
    public static void dealWithShortVideoRecordResult(Intent data, Activity activity,
                                                      NormalChattingDetailPresenter presenter, boolean backToEditor) {
        if (data != null) {
            WxLog.d("@sv", "拍摄视频返回intent != null");
            String videoPath = data
                    .getStringExtra("videoPath");
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = data.getStringExtra("videoURL");
            }
            // The path must name an existing regular file, not merely be non-empty; the frame
            // picture is checked the same way below.
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            String framePicPath = data
                    .getStringExtra("framePicPath");
            if (TextUtils.isEmpty(framePicPath)) {
                framePicPath = data
                        .getStringExtra("coverImage");
            }
            if (TextUtils.isEmpty(framePicPath) || !new File(framePicPath).isFile()) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int videoDuration = data.getIntExtra(
                    "videoDuration", 0);
            if (videoDuration == 0) {
                videoDuration = data.getIntExtra("duration", 0);
                if (videoDuration == 0) {
                    IMNotificationUtils.getInstance()
                            .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }

            // A missing size is recovered from the file's length, cast to int; for example, a
            // 5242880-byte file gives videoSize 5242880.
            int videoSize = data.getIntExtra("videoSize", 0);
            if (videoSize == 0) {
                File vFile = new File(videoPath);
                if (vFile.exists() && vFile.isFile()) {
                    videoSize = (int) vFile.length();
                }
            }
            if (videoSize == 0) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int framePicWidth = data
                    .getIntExtra("framePicWidth", 0);
            if (framePicWidth == 0) {
                framePicWidth = data.getIntExtra("width", 0);
                if (framePicWidth == 0) {
                    IMNotificationUtils.getInstance()
                            .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }

            int framePicHeight = data
                    .getIntExtra("framePicHeight", 0);
            if (framePicHeight == 0) {
                framePicHeight = data.getIntExtra("height", 0);
                if (framePicHeight == 0) {
                    IMNotificationUtils.getInstance()
                            .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }

            // Non-zero extras were already read, so getExtras() has a bundle here; a missing
            // situationType defaults to 101.
            int situation = data.getExtras().getInt("situationType",
                    101);

            // Both known situations build the same message with backToEditor passed through; any
            // other situation value sends nothing.
            if (situation == 101) {
                WxLog.d(TAG + "@sv", "situation==IVideoProtocal.S_FOR_SEND_VIDEO");
                YWMessage message = YWMessageChannel
                        .createShortVideoMessage(videoPath, framePicPath, videoDuration,
                                videoSize, framePicWidth, framePicHeight, backToEditor);
                presenter.sendMessage(message);
            } else if (situation == 102) {
                WxLog.d(TAG + "@sv", "situation==IVideoProtocal.S_FOR_PUBLISH");
                YWMessage message = YWMessageChannel
                        .createShortVideoMessage(videoPath, framePicPath, videoDuration,
                                videoSize, framePicWidth, framePicHeight, backToEditor);
                presenter.sendMessage(message);
            }
        }
    }

    /**
     * Stricter variant with no fallback names and no size recovery: each value must be present
     * under its primary extra, or the file-read-error toast ends the call.
     */
    public static void dealWithShortVideoRecordResult(Intent data, Activity activity) {
        if (data != null) {
            String videoPath = data
                    .getStringExtra("videoPath");
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            String framePicPath = data
                    .getStringExtra("framePicPath");
            if (TextUtils.isEmpty(framePicPath) || !new File(framePicPath).isFile()) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int videoDuration = data.getIntExtra(
                    "videoDuration", 0);
            if (videoDuration == 0) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int videoSize = data.getIntExtra("videoSize", 0);
            if (videoSize == 0) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int framePicWidth = data
                    .getIntExtra("framePicWidth", 0);
            if (framePicWidth == 0) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int framePicHeight = data
                    .getIntExtra("framePicHeight", 0);
            if (framePicHeight == 0) {
                IMNotificationUtils.getInstance()
                        .showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            // A missing situationType defaults to 101.
            int situation = data.getIntExtra("situationType",
                    101);

            if (situation == 102) {
                YWMessage message = YWMessageChannel
                        .createShortVideoMessage(videoPath, framePicPath, videoDuration,
                                videoSize, framePicWidth, framePicHeight, false);
            }
        }
    }

    /**
     * Handles a tap on a video message: it logs two click events and hides the keyboard. For
     * subtype 3 it then asks for read-storage permission and opens the multi-image viewer only on
     * success; denial or error does nothing. mFragment must be a ChattingFragment, or the cast
     * throws ClassCastException.
     */
    public static void onClickShortVideoItem(final YWMessage msg, IChattingDetailView view,
                                             final Fragment mFragment,
                                             final boolean mIsMyComputerConv, final String longUserId,
                                             final UserContext mUserContext, YWConversation mConversation,
                                             final boolean deviceImg, final String conversationId) {
        ChattingFragment chattingFragment = (ChattingFragment) mFragment;
        CommitManager.commitClick(CommitManager.getActivityPageName(chattingFragment.getActivityWrapper()),
                "Video_Play");
        UTWrapper.controlClick(CommitManager.getActivityPageName(chattingFragment.getActivityWrapper()),
                "Button_点击短视频");
        view.hidKeyBoard();
        if (msg.getSubType() == 3) {
            RequestPermissionUtil.requestReadSdCardPermission(mFragment, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    Context context = mFragment.getContext();
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("fragmentType",
                            "multiImageViewer");
                    intent.putExtra("extraMyComputer", mIsMyComputerConv);
                    intent.putExtra("extraLongUserId", longUserId);
                    intent.putExtra("user_context", mUserContext);
                    // The conversation's own id wins and the conversationId argument is the
                    // fallback; if both are empty, the viewer still starts without one and an
                    // error is logged.
                    if (!TextUtils.isEmpty(mConversation.getConversationId())) {// 需处理取不到Conversation情况是conversationId为空的情况
                        intent.putExtra("conversation_id", mConversation.getConversationId());
                    } else if (!TextUtils.isEmpty(conversationId)) {
                        intent.putExtra("conversation_id", conversationId);
                    } else {
                        WxLog.e(TAG, "onItemClick: conversationId == null ");
                    }
                    if (deviceImg) {
                        intent.putExtra("need_device_img", true);
                    } else {
                        intent.putExtra("need_device_img", false);
                    }
                    intent.putExtra("current_message", msg);
                    // SINGLE_TOP reuses a viewer already at the top of the task instead of
                    // stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mFragment.startActivity(intent);
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * 短视频功能
     *
     * @param cType       会话类型
     * @param activity    Activity实例
     * @param fragment    Fragment实例
     * @param requestCode 请求码
     * @param situation   短视频拍摄情景: 101 表示发送视频，102 表示发布视频
     * @param quality     设置短视频录制质量
     * @param maxDuration 短视频最大录制时长，单位ms
     * @param minDuration 短视频最小录制时长，单位ms
     */
    public static void startShortVideoActivity(int cType, Activity activity, Fragment fragment,
                                               int requestCode, int situation, String quality, int maxDuration,
                                               int minDuration) {
        // Recording needs mounted external storage, otherwise the insert-card toast is shown; a
        // missing handler activity or a SecurityException becomes the cannot-launch toast instead
        // of a crash.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                showRecordShortVideo(cType, activity, fragment, requestCode, situation,
                        quality, maxDuration, minDuration);
            } catch (ActivityNotFoundException ex) {
                WxLog.w(TAG, ex);
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_cannot_launch_video,
                        activity);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_cannot_launch_video,
                        activity);
            }
        } else {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, activity);
        }
    }

    /**
     * 启动短视频录制功能
     *
     * @param cType       会话类型
     * @param activity    Activity实例
     * @param fragment    Fragment实例
     * @param requestCode 请求码
     * @param situation   短视频拍摄情景: 101 表示发送视频，102 表示发布视频
     * @param quality     设置短视频录制质量
     * @param maxDuration 短视频最大录制时长，单位ms
     * @param minDuration 短视频最小录制时长，单位ms
     */
    public static void showRecordShortVideo(int cType, final Activity activity,
                                            final Fragment fragment, int requestCode, int situation, String quality,
                                            int maxDuration, int minDuration) {
        // Default recorder page, opened as an ACTION_VIEW Intent. App id 1 instead opens its own
        // capture page with request code 18, so requestCode, situation, quality and durations are
        // ignored there.
        String videoTBUrl = "http://svideo.m.taobao.com/av/imrecorder.html";
        Uri uri = Uri.parse(videoTBUrl);
        if (IMChannel.getAppId() == 1) {
            String qnUrl = "http://h5.m.taobao.com/taopai/capture.html?preset_record_aspect=1&shot_ratio=001&bizcode=wantu_business2&biztype=qianniu&requestCode=2&speed_change_off=1&record_music_entry_off=1&beautify_hidden=1&editor_finish_title=%e5%8f%91%e9%80%81&record_decals_off=1&return_page=edit&theme_style=im_blue&record_timer_off=1&preview_editor_off=1&back_camera=1&max_duration=15&show_video_pick=0&forbid_music_entry=1&record_filter_off=1";
            // This branch dereferences fragment without the null check used below, so callers on
            // app id 1 must pass an attached fragment.
            Nav.from(fragment.getContext())
                    .forResult(18)
                    .toUri(qnUrl);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        Bundle bundle = new Bundle();
        // Publish forces the fixed publish limits. Otherwise a null quality or a non-positive
        // duration falls back to the send defaults; for example, maxDuration 0 and minDuration
        // 5000 become 15000 and 5000.
        if (situation == 102) {
            intent.putExtra("quality",
                    S_FOR_PUBLISH_QUALITY);
            intent.putExtra("maxDuration",
                    S_FOR_PUBLISH_MAX_DURATION);
            intent.putExtra("minDuration",
                    S_FOR_PUBLISH_MIN_DURATION);
        } else {
            if (quality != null)
                intent.putExtra("quality", quality);
            else
                intent.putExtra("quality",
                        S_FOR_S_FOR_SEND_VIDEO_QUALITY);
            if (maxDuration <= 0)
                intent.putExtra("maxDuration",
                        S_FOR_S_FOR_SEND_VIDEO_MAX_DURATION);
            else
                intent.putExtra("maxDuration", maxDuration);
            if (minDuration <= 0)
                intent.putExtra("minDuration", S_FOR_S_FOR_SEND_VIDEO_MIN_DURATION);
            else
                intent.putExtra("minDuration", minDuration);
        }

        // terminalType is 2 for app ids that isAliGroupAppId rejects, 3 for app id 8, and left
        // unset for any other accepted id.
        if (!AccountUtils.isAliGroupAppId(IMChannel.getAppId())) {
            intent.putExtra("terminalType", 2);
        } else if (IMChannel.getAppId() == 8) {
            intent.putExtra("terminalType", 3);
        }

        // The situation travels with the launch; dealWithShortVideoRecordResult reads
        // situationType from the result and defaults to 101.
        intent.putExtra("situationType", situation);
        intent.putExtras(bundle);
        // Launching from an attached fragment delivers the result to that fragment; with no
        // fragment, or one whose context is null, the activity launches and receives it.
        if (fragment == null || fragment.getContext() == null) {
            Nav.startActivityWithUri(activity, activity.getPackageManager(), intent, requestCode);
        } else {
            Nav.startActivityWithUri(fragment, activity.getPackageManager(), intent, requestCode);
        }
    }

    /**
     * A subtype-3 message counts as uploaded once its content starts with "http", which also
     * matches "https". Empty content, a local path, a null message or any other subtype gives
     * false.
     */
    public static boolean isVideoUploadSuccess(YWMessage msg) {
        if (null != msg && msg.getSubType() == 3) {
            String videoUrl = msg.getContent();
            if (!TextUtils.isEmpty(videoUrl)) {
                if (videoUrl.startsWith("http")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests a re-upload by broadcast limited by setPackage to one receiving package; the
     * message id is sent as a decimal string, for example 42 becomes "42".
     */
    public static void startReUploadVideo(long msgId, String frameImgPath, String videoPath) {
        Intent intent = new Intent("com.alibaba.mobileim.uploadvideo");
        intent.putExtra("uploadID", msgId + "");
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("framePicPath", frameImgPath);
        intent.setPackage("com.taobao.taobao");
        SysUtil.getApplication().sendBroadcast(intent);
    }

}
