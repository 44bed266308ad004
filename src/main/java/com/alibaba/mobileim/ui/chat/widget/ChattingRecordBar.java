/*
 * Runs hold-to-talk voice recording for the chat input: RecordButton touch callbacks start, cancel
 * or stop a RecordManager, and mRecordCallback receives the progress, result and errors back from
 * it. onTouchDown checks storage, an active video chat, the audio mode and microphone permission,
 * then asks for permissions asynchronously and, if the finger is still down, inflates the dialog
 * and starts recording. onTouchMove switches cancel mode by hit-testing against the button bounds
 * captured in recordRefresh, and onTouchUp then cancels or stops. Results are posted to this
 * object's Handler, which hides the dialog, removes pending refresh runnables and either sends an
 * audio message through IChattingReply or shows an error state. The flags touchDown,
 * permissionReady, recordCancelable and recordshortable tie these calls together.
 */
package com.alibaba.mobileim.ui.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.view.MicView;
import com.alibaba.mobileim.kit.chat.widget.RecordManager;
import com.alibaba.mobileim.utility.AudioUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 聊天界面输入框底部录音按钮封装类，包括对录音功能的封装。
 *
 */
public class ChattingRecordBar implements RecordButton.Callback {

  private final static String TAG = "ChattingRecordBar";

  private RelativeLayout recordDialog;
  private ImageView toastImage;
  private TextView toastTime;
  private TextView toastText;
  private TextView toastRelease;
  private TextView tooShortToastText;
  private ImageView holdToSpeakImage;
  private MicView mVolume;

  private Context context;
  private RecordManager mRecordManager;
  private RecordButton recordButton;
  private final Activity activity;
  private ViewStub recordDialogStub;
  private ChattingFragment mFragment;
  private UserContext mUserContext;
  private Rect recordButtonRect;
  private Rect recordDialogRect;
  private IChattingReply reply;
  private AudioManager audioManager;
  private AlertDialog mNoMicroPhonePermissionAlert;

  /**
   * Set by onTouchMove when the finger leaves the button bounds; onTouchUp then cancels the
   * recording instead of sending it, and resets this flag.
   */
  private boolean recordCancelable; 
  /**
   * True while the "too short" notice is showing (about 1000 or 1300 ms); touch down is ignored
   * and touch up only ends the prepare state until the notice is hidden.
   */
  private boolean recordshortable;
  /**
   * True only after the permission callback has started recording for the current press; onTouchUp
   * does nothing while it is false.
   */
  private boolean permissionReady;
  /**
   * Cleared on touch up so a permission result that arrives after the finger is lifted does not
   * start a recording.
   */
  private boolean touchDown;
  /**
   * Last level read from the RecordManager; recordImageFakeRefresh keeps repainting every 150 ms
   * only while it is above 0.
   */
  private int volume = 0;
  /**
   * Progress value from onProgress; compared with recordTimeToWarn and subtracted from 60 to get
   * the countdown shown in the dialog.
   */
  private int recordTime = 0;
  private final static int recordImageFakeRefreshInterval = 150;

  private Handler handler = new Handler();
  /**
   * From this progress value on, the dialog shows a countdown instead of the hint, e.g. recordTime
   * 53 shows 60 - 53 = 7.
   */
  private final int recordTimeToWarn = 50;


  /**
   * Both context and activity come from fragment.getActivityWrapper(); the constructor registers
   * this object as the button's callback, so touch events reach the methods below.
   */
  public ChattingRecordBar(UserContext userContext, ChattingFragment fragment,
      RecordButton recordButton, ViewStub dialogViewStub,
      IChattingReply chattingReplyFragment, RecordButton.CustomDraw customDraw) {
    mUserContext = userContext;
    mFragment = fragment;
    this.context = fragment.getActivityWrapper();
    this.activity = fragment.getActivityWrapper();
    this.recordButton = recordButton;
    this.recordDialogStub = dialogViewStub;
    this.reply = chattingReplyFragment;
    this.audioManager = (AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE);
    this.recordButton.setCallback(ChattingRecordBar.this);
    this.recordButton.setCustomDraw(customDraw);
  }
  
  public void setVisibility(int v){
      this.recordButton.setVisibility(v);
  }

  /**
   * A ViewStub can be inflated only once, so the null check keeps later calls from inflating it
   * again; all dialog child views are looked up here and are null until the first call.
   */
  private void initRecordDialog() {
    if (recordDialog == null) {
      recordDialog = (RelativeLayout) recordDialogStub.inflate();
      toastImage = (ImageView) recordDialog.findViewById(R.id.toast_image);
      toastTime = (TextView) recordDialog.findViewById(R.id.toast_time);
      toastText = (TextView) recordDialog.findViewById(R.id.toast_text);
      toastRelease = (TextView) recordDialog.findViewById(R.id.record_release);
      holdToSpeakImage = (ImageView) recordDialog
          .findViewById(R.id.hold_to_speak_image);
      tooShortToastText = (TextView) recordDialog
          .findViewById(R.id.too_short_toast_text);
      mVolume = (MicView) recordDialog.findViewById(R.id.voice);
    }
  }

  @Override
  public void onTouchDown() {
    // Reset on every press so state left from an earlier press cannot make onTouchUp stop a
    // recording before this press's permission result arrives.
    permissionReady = false;
    touchDown = true;
    // Presses during the "too short" notice are ignored.
    if (this.recordshortable)
      return;

    // A free-size value of 0 is treated as storage that can't be accessed; a positive value below
    // 16 counts as too little space. Both cases only show a toast.
    long sdCardFreeSize = IMUtil.getSDFreeSize();
    if (sdCardFreeSize > 0 && sdCardFreeSize < 16) {
      IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, context);
      return;
    }
    if (sdCardFreeSize == 0) {
      IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, context);
      return;
    }
    // A video chat with a non-empty target id blocks voice recording.
    IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
    if(factory != null){
    	IXVideoChatKit videoChatKit = factory.createVideoChatKit();
    	if (videoChatKit != null && !TextUtils.isEmpty(videoChatKit.getTargetId())) {
    		IMNotificationUtils.getInstance().showToast(context.getString(R.string.aliwx_video_chat_not_voice), context);
    		return;
    	}
    }
    
    // Recording needs the normal audio mode; a SecurityException from setMode is only logged and
    // the press continues.
    try {
      if (audioManager.getMode() != AudioManager.MODE_NORMAL) {//在通话时不能录音且不能打开录音框
        audioManager.setMode(AudioManager.MODE_NORMAL);
      }
    } catch (SecurityException e) {
      WxLog.w(TAG, "onTouchDown", e);
    }
    // Returns before requesting permissions, so no dialog is shown and permissionReady stays
    // false.
    if(AudioUtils.noMicroPhonePermission()) {  // 没有录音权限 ，提示对话框，不可录音
      AudioUtils.checkAlertNoMicroPhonePermission(handler, activity);
      return;
    } 
    RequestPermissionUtil.requestSDCardAndRecordPermission(mFragment.getActivityWrapper(),  new com.alibaba.wxlib.util.IWxCallback() {
      @Override
      public void onSuccess(Object... result) {
        // The permission result can arrive after the finger is lifted; onTouchUp has then already
        // cleared touchDown, so nothing is started.
        if (!touchDown) {
          return;
        }
        if (WXFileTools.isSdCardAvailable()) {
          UTWrapper.controlClick("","Voice_Record");
          // Set before the UI work so the matching onTouchUp will stop or cancel this recording.
          permissionReady = true;
          initRecordDialog();
          recordDialog.setVisibility(View.VISIBLE);
          toastTime.setVisibility(View.GONE);
          toastText.setText(R.string.aliyw_chat_move_up_to_cancel);
          toastText.setVisibility(View.VISIBLE);
          toastRelease.setVisibility(View.GONE);
          holdToSpeakImage.setVisibility(View.VISIBLE);
          mVolume.setVisibility(View.VISIBLE);
          if (null != tooShortToastText) {
            tooShortToastText.setVisibility(View.GONE);
          }
          if (recordButton.getVisibility() == View.VISIBLE)
            recordButton.setText(R.string.aliyw_chat_release_send);
          if (mRecordManager == null) {
            // Created on the first recording and reused for later ones; recycle() drops it so the
            // next press creates a new one.
            mRecordManager = new RecordManager(mUserContext, mRecordCallback, 60000L, 1000L, 500L);
          }
          if (reply != null) {
            reply.onStartRecordAudio();
          }
          mRecordManager.startRecord();
          // The delete icon is loaded but hidden; onTouchMove shows it once the finger leaves the
          // button.
          toastImage.setVisibility(View.INVISIBLE);
          toastImage.setImageResource(R.drawable.aliwx_record_delete);
          recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg1);
          // Starts the prepare state that the cancel, too-short and result paths end with
          // stopPrepareMsg(2).
          reply.onPrepareMsg(2);
        } else {
          IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, context);
        }        
      }

      @Override
      public void onProgress(int progress) {
        
      }

      // Nothing was started, so permissionReady stays false and the following onTouchUp returns at
      // once.
      @Override
      public void onError(int errorCode, String errorMessage) {
        IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, context);
      }
      
    });

  }

  /**
   * Files of 100 bytes or fewer are taken as recordings made without microphone access; a missing
   * file or a read error also returns false. The stream is closed in finally on every path.
   */
  public boolean hasMicroPhonePermission(String file) {
    File myRecAudioFile = new File(file);
    FileInputStream fileInput = null;
    try {
      fileInput = new FileInputStream(myRecAudioFile);
      int fileLen = fileInput.available();
      if(fileLen > 100) { // 没有权限录的音占的内存<100
        return true;
      } else {
        WxLog.e(TAG,"hasMicroPhonePermission fileLen<=100");
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      WxLog.e(TAG,"hasMicroPhonePermission FileNotFoundException");
    } catch (IOException e) {
      e.printStackTrace();
      WxLog.e(TAG,"hasMicroPhonePermission IOException");
    } finally {
      if (fileInput != null) {
        try {
          fileInput.close();
        } catch (IOException e) {
          WxLog.w(TAG, "hasMicroPhonePermission close", e);
        }
      }
    }
    return false;
  }

  @Override
  public void onTouchUp(boolean completMove) {
    // Cleared first so a pending permission callback for this press will not start recording.
    touchDown = false;
    if(!permissionReady){
      return;
    }
    initRecordDialog();
    // While the "too short" notice is showing, only the prepare state is ended; the notice hides
    // itself.
    if (this.recordshortable) {
      reply.stopPrepareMsg(2);
      return;
    }

    if (recordButton.getVisibility() == View.VISIBLE) {
      recordButton.setText(R.string.aliyw_chat_speak_toast);
    }
    // Leaves in-call mode before stopping; a SecurityException is only logged.
    try {
      if (null != audioManager
              && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
        // 通话模式下切回正常模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
      }
    } catch (SecurityException e) {
      WxLog.w(TAG, "onTouchUp", e);
    }
    if (WXFileTools.isSdCardAvailable()) {
      if (recordDialog == null) {
        return;
      }
      // The cancel path discards the recording, hides the dialog, stops all three refresh
      // runnables and resets the flag so the next press does not start in cancel mode.
      if (this.recordCancelable) {   // 手指移出按钮区域后松开，取消录音
        reply.stopPrepareMsg(2);
        if (mRecordManager != null) {
          mRecordManager.cancelRecord();
        }
        if (recordDialog != null) {
          recordDialog.setVisibility(View.GONE);
        }
        handler.removeCallbacks(recordRefresh);
        handler.removeCallbacks(recordImageRefresh);
        handler.removeCallbacks(recordImageFakeRefresh);
        this.recordCancelable = false;
      } else {
        // The finished file is reported later through mRecordCallback.onSuccess or onError.
        if (mRecordManager != null) {
          mRecordManager.stopRecord();
        }
        // Error code 0 with this message matches neither the -4, -2 nor "recordExceptionCaught"
        // checks in onError, so it shows the "too short" notice.
        if (!completMove && this.mRecordCallback != null)
          this.mRecordCallback.onError(0, "record time short");
      }
    }
  }

  @Override
  public void onTouchMove(float x, float y) {
    // Both rects are filled only by recordRefresh, which first runs on a progress callback, so
    // moves before the first progress are ignored.
    if (recordDialogRect == null || recordButtonRect == null) {
      return;
    }
    // x and y are offsets from the button's top-left corner, turned into global coordinates; e.g.
    // button top 1700 and y = -50 give cury 1650, outside the button, so cancel mode is entered.
    int curx = (int) (recordButtonRect.left + x);
    int cury = (int) (recordButtonRect.top + y);
    if (recordButtonRect.contains(curx, cury)) {
      recordCancelable = false;
      toastImage.setVisibility(View.INVISIBLE);
      // After the warning threshold the countdown replaces the hint text, and the background
      // switches to the warning style.
      if (recordTime >= recordTimeToWarn) {
        toastTime.setVisibility(View.VISIBLE);
        toastText.setVisibility(View.GONE);
      } else {
        toastTime.setVisibility(View.GONE);
        toastText.setVisibility(View.VISIBLE);
      }

      toastRelease.setVisibility(View.GONE);
      holdToSpeakImage.setVisibility(View.VISIBLE);
      mVolume.setVisibility(View.VISIBLE);
      if (recordTime >= recordTimeToWarn)
        recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg2);
      else
        recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg1);
    } else {
      recordCancelable = true;
      toastImage.setVisibility(View.VISIBLE);
      toastImage.setImageResource(R.drawable.aliwx_record_delete);
      toastTime.setVisibility(View.GONE);
      toastText.setVisibility(View.GONE);
      toastRelease.setVisibility(View.VISIBLE);
      holdToSpeakImage.setVisibility(View.GONE);
      mVolume.setVisibility(View.GONE);
      recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg2);
    }
  }

  /**
   * Runs on each progress callback; it records the dialog bounds once it has a positive left edge
   * and the button's global visible rect once it has a width, because layout may not be done when
   * recording starts.
   */
  private Runnable recordRefresh = new Runnable() {

    @Override
    public void run() {
      WxLog.d(TAG,"recordRefresh");   
      int tmpleftx = recordDialog.getLeft();
      if (tmpleftx > 0) {
        if (recordDialogRect == null) {
          recordDialogRect = new Rect();
        }
        recordDialogRect.left = tmpleftx;
        recordDialogRect.top = recordDialog.getTop();
        recordDialogRect.right = recordDialog.getRight();
        recordDialogRect.bottom = recordDialog.getBottom();
      }

      Rect tmp = new Rect();
      recordButton.getGlobalVisibleRect(tmp);
      if ((tmp.right - tmp.left) > 0) {
        if (recordButtonRect == null) {
          recordButtonRect = new Rect();
        }

        recordButtonRect.left = tmp.left;
        recordButtonRect.top = tmp.top;
        recordButtonRect.right = tmp.right;
        recordButtonRect.bottom = tmp.bottom;
      }
      // The countdown is made visible only when the finger is not in cancel mode, i.e. the release
      // hint is hidden.
      if (recordTime >= recordTimeToWarn && !recordCancelable
              && View.GONE == toastRelease.getVisibility()) {
        toastTime.setVisibility(View.VISIBLE);
      }
      if (recordTime >= recordTimeToWarn) {
        String timeString = context.getResources().getString(R.string.aliwx_record_time);
        // Clamped so a late progress value such as 62 shows 0 rather than a negative count.
        int remainTime = 60 - recordTime;
        if(remainTime < 0){
          remainTime = 0;
        }
        timeString = String.format(timeString, remainTime );
        toastTime.setText(timeString);
        toastText.setVisibility(View.GONE);
        recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg2);
      }
    }
  };

  /**
   * Reads the current volume on each progress callback and starts a new repaint chain; removing
   * the pending fake refresh first keeps only one chain of repaints running.
   */
  private Runnable recordImageRefresh = new Runnable() {
    @Override
    public void run() {
      WxLog.d(TAG,"recordImageRefresh");
      handler.removeCallbacks(recordImageFakeRefresh);
      volume = 0;
      if (mRecordManager != null) {
        volume = mRecordManager.getVolume();
      }
      setHoldToSpeakImage();

      handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
    }
  };

  /**
   * Repaints with the last volume and reschedules itself while volume is above 0, so the meter
   * keeps updating between progress callbacks; a volume of 0 or removeCallbacks ends the chain.
   */
  private Runnable recordImageFakeRefresh = new Runnable() {
    @Override
    public void run() {
      setHoldToSpeakImage();   
      if (volume > 0)
        handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
    }
  };

  private IWxCallback mRecordCallback = new IWxCallback() {

    @Override
    public void onSuccess(final Object... arg0) {
      WxLog.d(TAG,"onSuccess");
      // Expects the file path, an Integer duration and optionally a recognised text as a third
      // element; fewer than two results are handled as error code 0, which shows the "too short"
      // notice.
      if (arg0 != null && arg0.length >= 2) {
        // Posted to the handler because the dialog and reply are updated from here.
        handler.post(new Runnable() {
          @Override
          public void run() {
            recordDialog.setVisibility(View.GONE);
            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);
            // A file of 100 bytes or fewer shows the no-microphone alert instead of sending a
            // message.
            if (hasMicroPhonePermission((String) arg0[0])) {   // 先检查麦克风权限
              String text = null;
              // Only a third result element is used as recognised text; with two elements text
              // stays null and no audio text is set.
              if (arg0.length==3) {
                 text = (String) arg0[2];
                 WxLog.d("asr", "text = " + text);
              }
              createAudioMessage((String) arg0[0], (Integer) arg0[1], text);
              reply.stopPrepareMsg(2);
              recordTime = 0;
            } else {
              AudioUtils.checkAlertNoMicroPhonePermission(handler, activity);
              reply.stopPrepareMsg(2);
              recordTime = 0;
            }
          }
        });
      } else {
        onError(0, "");
      }
    }

    @Override
    public void onProgress(int arg0) {
      WxLog.d(TAG,"onProgress");
      // Each progress posts both refreshes: dialog bounds and countdown, then the volume meter.
      recordTime = arg0;
      handler.post(recordRefresh);
      handler.post(recordImageRefresh);   
    }

    @Override
    public void onError(int arg0, String arg1) {
      WxLog.d(TAG,"onError");
      // "recordExceptionCaught" or code -4 shows the no-microphone alert, -2 shows a retry toast,
      // and any other error shows the "too short" notice.
      if ((null != arg1 && arg1.equals("recordExceptionCaught")) || arg0 == -4) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            recordDialog.setVisibility(View.GONE);
            toastImage.setVisibility(View.GONE);
            holdToSpeakImage.setVisibility(View.GONE);
            mVolume.setVisibility(View.GONE);
            toastText.setVisibility(View.GONE);
            toastTime.setVisibility(View.GONE);
            toastRelease.setVisibility(View.GONE);
            tooShortToastText.setVisibility(View.GONE);

            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);
            AudioUtils.checkAlertNoMicroPhonePermission(handler, activity);

            reply.stopPrepareMsg(2);
            recordTime = 0;
          }
        });
      } else if (arg0 == -2) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            recordDialog.setVisibility(View.GONE);
            toastImage.setVisibility(View.GONE);
            holdToSpeakImage.setVisibility(View.GONE);
            mVolume.setVisibility(View.GONE);
            toastText.setVisibility(View.GONE);
            toastTime.setVisibility(View.GONE);
            toastRelease.setVisibility(View.GONE);
            tooShortToastText.setVisibility(View.GONE);

            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);

            reply.stopPrepareMsg(2); 
            recordTime = 0;
            IMNotificationUtils.getInstance().showToast(context, context.getString(R.string.aliwx_recording_failed_retry));
          }
        });

      } else {
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Blocks new presses until the delayed hide below clears the flag.
            recordshortable = true;
            toastImage.setVisibility(View.GONE);
            holdToSpeakImage.setVisibility(View.GONE);
            recordDialog
            .setBackgroundResource(R.drawable.aliwx_record_dialog_bg1);
            toastText.setVisibility(View.GONE);
            toastTime.setVisibility(View.GONE);
            toastRelease.setVisibility(View.GONE);
            mVolume.setVisibility(View.GONE);
            tooShortToastText.setVisibility(View.VISIBLE);
            final int delayTime = 1000;
            int allDelayTime = delayTime;
            // If the dialog is already hidden it is shown again after 300 ms and hidden after 1300
            // ms in total; otherwise it is hidden after 1000 ms.
            if (recordDialog.getVisibility() != View.VISIBLE) {
              recordDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                  recordDialog.setVisibility(View.VISIBLE);
                }
              }, 300);
              allDelayTime = delayTime + 300;
            }
            recordDialog.postDelayed(new Runnable() {
              @Override
              public void run() {
                recordDialog.setVisibility(View.GONE);
                recordshortable = false;
              }
            }, allDelayTime);

            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);

            reply.stopPrepareMsg(2); 
            recordTime = 0;
          }
        });
      }
    }

  };

  /**
   * Passes the last volume read from the RecordManager to the MicView meter.
   */
  private void setHoldToSpeakImage() {
    mVolume.updateVolumRate(volume);
  }

  /**
   * Builds an "amr" audio message from the file path, the reported duration and the file size cast
   * to int, adds the recognised text only when it is non-empty, and hands the message to reply for
   * sending.
   */
  private void createAudioMessage(String filepath, int time, String text) {

    UTWrapper.controlClick("","Voice_Send");
    final File file = new File(filepath);
    WxLog.d(TAG,"创建语音消息: file:"+file.length());
    YWMessage msg = YWMessageChannel.createAudioMessage(filepath, time,
        (int) file.length(), "amr");
    WxLog.d(TAG,"创建语音消息: msg:"+ (msg==null?null:msg.getContent()));
    if(!TextUtils.isEmpty(text)) {
      ((YWAudioMessageBody) msg.getMessageBody()).setAudioText(text);
    }

    reply.sendMessage(msg);
  }

  /**
   * Releases the RecordManager; the next successful press creates a new one.
   */
  public void recycle() {
    if (mRecordManager != null) {
      mRecordManager.recycleRecord();
      mRecordManager = null;
    }
  }

  public RecordButton getRecordButton() {
    return recordButton;
  }

  /**
   * 取消录音。
   */
  public void cancelRecord() {
    // Only cancels the manager; it does not hide the dialog, remove the refresh runnables or reset
    // the flags.
    if(mRecordManager != null) {
      mRecordManager.cancelRecord();
    }
  }
}
