/*
 * Records microphone audio to an AMR file named by timestamp and reports through one callback.
 * startRecorder first resets any earlier session, then opens the recorder and starts a timer that
 * reports elapsed whole seconds each second, or ends the recording itself once the maximum length
 * is reached. stop and cancel both go through release, which cancels the timer and frees the
 * recorder. stop then picks between failure, a deleted too-short file and success, while cancel
 * only deletes the file. The public methods are synchronized, so the timer's call to stop cannot
 * interleave with a caller's.
 */
package com.alibaba.mobileim.kit.common;

import android.media.MediaRecorder;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音消息录音(amr)：录音中每秒回调onProgress(已录秒数)，到最长时长自动结束；
 * 结束时回调onSuccess(文件路径, 时长秒)，太短回调onError(0)，录音机打不开回调onError(-4, "recordExceptionCaught")
 */
public class ChattingRecorder {

	private static final String TAG = "ChattingRecorder";

	private final IWxCallback mCallback;
	private final long mVoiceLenTooShortTime;
	private final long mVoiceLenTooLongTime;

	private MediaRecorder mRecorder;
	private Timer mTimer;
	private String mFilePath;
	private long mStartTime;

	public ChattingRecorder(IWxCallback callback, long voiceLenTooShortTime, long voiceLenTooLongTime, long voiceWillTooLongTime) {
		mCallback = callback;
		mVoiceLenTooShortTime = voiceLenTooShortTime;
		mVoiceLenTooLongTime = voiceLenTooLongTime;
	}

	public synchronized void startRecorder() {
		// Frees any earlier recorder and timer first, so a second start never leaves two running.
		release();
		File dir = new File(StorageConstant.getFilePath());
		dir.mkdirs();
		mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			WxLog.e(TAG, "startRecorder", e);
			// Frees the half-configured recorder before reporting, so a later stop or cancel finds
			// no recorder and returns at once.
			release();
			mCallback.onError(-4, "recordExceptionCaught");
			return;
		}
		// Timing starts only after the recorder has started, so setup time does not count toward
		// either length limit.
		mStartTime = System.currentTimeMillis();
		mTimer = new Timer(TAG);
		// First tick comes one second after start, then one each second; the tick that finds the
		// maximum reached calls stop on the timer thread, which cancels this same timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long elapsed = System.currentTimeMillis() - mStartTime;
				if (elapsed >= mVoiceLenTooLongTime) {
					stop();
				} else {
					mCallback.onProgress((int) (elapsed / 1000));
				}
			}
		}, 1000, 1000);
	}

	/**
	 * 结束录音并交出录音文件
	 */
	public synchronized void stop() {
		if (mRecorder == null) {
			return;
		}
		long duration = System.currentTimeMillis() - mStartTime;
		boolean stopped = release();
		if (!stopped) {
			mCallback.onError(-2, "record stop failed");
		} else if (duration < mVoiceLenTooShortTime) {
			// The too-short file is deleted before reporting, so the callback never gets its path.
			new File(mFilePath).delete();
			mCallback.onError(0, "record time short");
		} else {
			// Rounds up to whole seconds and caps at the maximum: 2300 ms gives (2300 + 999) /
			// 1000 = 3, and with a 60000 ms maximum a 60400 ms stop still reports 60.
			mCallback.onSuccess(mFilePath, Integer.valueOf((int) Math.min((duration + 999) / 1000, mVoiceLenTooLongTime / 1000)));
		}
	}

	/**
	 * 放弃录音，删掉录音文件
	 */
	public synchronized void cancel() {
		if (mRecorder == null) {
			return;
		}
		release();
		new File(mFilePath).delete();
	}

	public synchronized void recycle() {
		cancel();
	}

	/**
	 * @return 当前音量 0~10
	 */
	public synchronized int getVolume() {
		if (mRecorder == null) {
			return 0;
		}
		// Peak amplitude since the previous call, scaled by ten over 32768: a peak of 16384 gives
		// 5.
		return mRecorder.getMaxAmplitude() * 10 / 32768;
	}

	/**
	 * @return 录音是否正常结束
	 */
	private boolean release() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Stays true when there is no recorder, so having nothing to stop counts as a clean stop.
		boolean stopped = true;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音不足以生成文件时stop会抛异常
				stopped = false;
			}
			mRecorder.release();
			mRecorder = null;
		}
		return stopped;
	}
}
