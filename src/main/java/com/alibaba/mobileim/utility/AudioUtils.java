/*
 * Probes whether the microphone can record by briefly opening an AudioRecord and reading samples,
 * and can alert the user when it cannot. getRecordState runs the probe and returns one of the
 * STATE_ codes. noMicroPhonePermission wraps it with the static isMicroPhoneUsable flag, so after
 * one successful probe later calls skip the recorder. checkAlertNoMicroPhonePermission asks
 * QNMobileConfigService for a settings-guide URL keyed by device brand, model and OS release. Both
 * of its callbacks and its offline branch end in doAlertNoMicroPhonePermission, which builds the
 * dialog on the given Handler and adds an open-settings button only when a non-empty URL arrived.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

public class AudioUtils {

    /**
     * Results of getRecordState. Only STATE_NO_PERMISSION makes noMicroPhonePermission return
     * true, so a busy recorder (STATE_RECORDING) does not count as missing permission.
     */
    public static final int STATE_NO_PERMISSION = -2;
    public static final int STATE_RECORDING = -1;
    public static final int STATE_SUCCESS = 1;

    /**
     * Becomes true once a probe returns STATE_SUCCESS and is never reset in this class; while it
     * is true, noMicroPhonePermission returns false without touching the recorder.
     */
    public static boolean isMicroPhoneUsable;

    /**
     * 检查当前录音机的状态
     *
     * @return
     */
    public static int getRecordState() {
        // The outer catch handles only IllegalArgumentException, for example from building the
        // recorder with a buffer size it rejects. That case returns STATE_SUCCESS, so it never
        // reports missing permission.
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is 100 times the minimum (44100 Hz, mono, 16-bit PCM), while the read
            // below asks for only minBufferSize shorts.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 100);

            short[] point = new short[minBufferSize];
            try {
                // Any exception here releases the recorder directly, without stop, because it
                // never started, and reports no permission.
                audioRecord.startRecording();//检测是否可以进入初始化状态
            } catch (Exception e) {
                audioRecord.release();
                WxLog.d("CheckAudioPermission", "无法进入录音初始状态");
                return STATE_NO_PERMISSION;
            }
            // Only before Lollipop does a recording state other than RECORDSTATE_RECORDING mean
            // the recorder is busy; on later versions this check is skipped and the read below
            // decides.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    stopAndReleaseAudio(audioRecord);
                    WxLog.d("CheckAudioPermission", "录音机被占用");
                    return STATE_RECORDING;
                }
            }
            // read returns the number of shorts read or a negative error code. Any result of 100
            // or less, including 0 and errors, is treated as a blocked microphone.
            if (audioRecord.read(point, 0, point.length) <= 100) {
                stopAndReleaseAudio(audioRecord);
                WxLog.d("CheckAudioPermission", "录音的结果为空");
                return STATE_NO_PERMISSION;
            }
            stopAndReleaseAudio(audioRecord);
            return STATE_SUCCESS;
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return STATE_SUCCESS;
        }
    }


    /**
     * stop runs before release. If stop throws IllegalStateException, the exception is logged and
     * release, which comes after it in the same try, does not run.
     */
    private static void stopAndReleaseAudio(AudioRecord audioRecord){
        try {
            audioRecord.stop();
            audioRecord.release();//释放资源
        } catch (IllegalStateException e){
            WxLog.d("stopAndReleaseAudio", "audioRecord 未被初始化");
        }
    }

    /**
     * 返回true代表没有麦克风权限
     *
     * @return
     */
    public static boolean noMicroPhonePermission() {
        if(isMicroPhoneUsable){
            return false;
        }
        // STATE_RECORDING neither sets the cache nor returns true, so the next call probes again.
        int recordState = getRecordState();
        if(recordState == STATE_SUCCESS){
            isMicroPhoneUsable = true;
        }
        return recordState == STATE_NO_PERMISSION;
    }

    public static void checkAlertNoMicroPhonePermission(final Handler handler, final Activity activity) {
        // Returns with no dialog when IMClickManager's isClickable700ms check for R.id.ALL fails,
        // so rapid repeat calls show at most one alert.
        if (!IMClickManager.getInstance().isClickable700ms(R.id.ALL)) {
            return;
        }
        if(SysUtil.checkNetAvailable()){
            // Brand, model and release are lowercased before the lookup; the alert is posted
            // through handler, so it does not depend on which thread runs this callback.
            QNMobileConfigService.getInstance().getMobileConfigResult(Build.BRAND.toLowerCase(), Build.MODEL.toLowerCase(), Build.VERSION.RELEASE.toLowerCase(), "3", new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // A null result, a first element of another type, null data or an empty URL
                    // each fall back to the plain dialog without a settings link.
                    if(result != null && (result[0] instanceof QNMobileConfigService.Result)) {
                        QNMobileConfigService.Data data = ((QNMobileConfigService.Result) result[0]).getData();
                        if(data != null){
                            String url = data.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                WxLog.d("@rightP", "url not correct");
                                doAlertNoMicroPhonePermission(handler, activity, null);
                            } else {
                                doAlertNoMicroPhonePermission(handler, activity, url);
                            }
                        }else {
                            WxLog.d("@rightP", "data not correct");
                            doAlertNoMicroPhonePermission(handler, activity, null);
                        }

                    }else {
                        WxLog.d("@rightP", "ressult not correct");
                        doAlertNoMicroPhonePermission(handler, activity, null);
                    }
                }

                @Override
                public void onError(int errCode, String description) {
                    WxLog.d("@rightP", "onError " + errCode + description);
                    doAlertNoMicroPhonePermission(handler, activity, null);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }else {
            WxLog.d("@rightP", "net unavliable ");
            doAlertNoMicroPhonePermission(handler, activity, null);
        }
    }

    /**
     * handler must be non-null; the dialog is built and shown on its looper, and it cannot be
     * cancelled by back or outside taps.
     */
    private static void doAlertNoMicroPhonePermission(final Handler handler, final Activity activity, final String url) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity,
                        1007, null, null)
                        .setTitle(R.string.aliwx_no_microphone_permission_alert_title)
                        .setCancelable(false);
                if(TextUtils.isEmpty(url)) {
                    builder.setPositiveButton(R.string.aliyw_common_iknow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message_common);
                } else {
                    builder.setNegativeButton(R.string.aliyw_common_iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.setPositiveButton(R.string.aliwx_view_open_setting_way, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, CustomHybridActivity.class);
                            intent.putExtra("EXTRA_TITLE", activity.getString(R.string.aliwx_set_method));
                            intent.putExtra("EXTRA_URL", url);
                            activity.startActivity(intent);
                        }
                    });
                    builder.setMessage(R.string.aliwx_no_microphone_permission_alert_message);
                }
                QuiAlertDialog dialog = builder.create();
                // Shows only while the activity is alive. Activity.isDestroyed exists only from
                // JELLY_BEAN_MR1, so older versions try show and catch the BadTokenException
                // raised when the window is gone.
                if (dialog != null && activity != null && !activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            dialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!activity.isDestroyed()) {
                            dialog.show();
                        }
                    }
                }
            }
        });
    }
}
