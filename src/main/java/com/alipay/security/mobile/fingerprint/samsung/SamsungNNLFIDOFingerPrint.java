/*
 * Fingerprint authenticator that starts the FIDO agent on a helper thread and hands register,
 * authenticate and deregister requests to operation objects, each running on its own thread. init
 * blocks the caller for up to two seconds while it waits for toInit's synchronous result. The
 * agent's later readiness arrives through InitHandler, which sets the shared isInited flag and
 * reports through the callback; that callback's wrapper quits the helper thread's looper and wakes
 * the waiter. The class also derives a persistent device identifier by hashing the telephony
 * device ID, or a random value, with SHA-1.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.alipay.security.mobile.auth.AbstractAuthenticator;
import com.alipay.security.mobile.auth.AuthInfo;
import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorResponseUtil;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.Constants;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;
import com.fido.android.framework.agent.Fido;
import com.fido.android.framework.agent.api.ResultType;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SamsungNNLFIDOFingerPrint extends AbstractAuthenticator {
	private String mDeviceid = null;
	private InitHandler initHandler;
	private volatile int mResult = 101; //初始态为异常失败， 表示为真正有结果返回。
	/**
	 * Guards mResult and mInitDone between the helper thread and the thread waiting in init.
	 */
	private Object lock = new Object();
	private boolean mInitDone;

	public static class InitHandler extends Handler {
		AuthenticatorCallback authenticatorCallback;

		public InitHandler(AuthenticatorCallback authenticatorCallback) {
			super();
			this.authenticatorCallback = authenticatorCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message counts as init completion, and this flag gates every later
			// sendOstpMessage.
			SamsungFingerPrintsOperation.isInited = true;
			AuthenticatorUtils.sendAuthenticatorMessage(this.authenticatorCallback, 6,
					100, true, null);
		}
	}

	@Override
	public int init(Context context) {
		// The single-argument init does no work and always reports 0.
		return 0;
	}

	/**
	 * Init process for NNL Fido FingerPrint Authenticator.
	 * @param context the running Context
	 * @param authenticatorCallback receives the init result
	 * @return result of initialized.
	 */
	@Override
	public int init(final Context context, final AuthenticatorCallback authenticatorCallback) {
		//回调，通知上层
		AuthenticatorCallback cb = new AuthenticatorCallback() {
			@Override
			public void callback(AuthenticatorResponse response) {
				if (SamsungNNLFIDOFingerPrint.this.initHandler != null) {
					// Quitting the looper lets Looper.loop() return, so the helper thread can end.
					SamsungNNLFIDOFingerPrint.this.initHandler.getLooper().quit();
				}
				synchronized (SamsungNNLFIDOFingerPrint.this.lock) {
					SamsungNNLFIDOFingerPrint.this.lock.notify();
				}
				authenticatorCallback.callback(response);
			}
		};

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The helper thread needs its own looper because InitHandler, built with the
				// no-argument Handler constructor inside toInit, binds to the looper of the thread
				// that creates it.
				Looper.prepare(); // 在子线程中调用Looper.prepare()
				int result = toInit(context, cb);
				synchronized (lock) {
					mResult = result;
					mInitDone = true;
					lock.notify();
				}
				// Loops only when toInit created the handler on this thread; on the null-context,
				// unsupported or exception paths the thread ends here.
				if (initHandler != null && initHandler.getLooper() == Looper.myLooper()) {
					Looper.loop();
				}

			}
		};

		// Reset before the thread starts so that a previous call's flag cannot end the wait early.
		mInitDone = false;
		Thread t = new Thread(r);
		t.start();
		
		synchronized(lock){
			try {
				// Waits at most two seconds for toInit to return.
				long end = System.currentTimeMillis() + 2000L;
				long left;
				// Waiting only for the remaining time keeps early wakeups, including the
				// callback's notify, from stretching the two-second limit.
				while (!mInitDone && (left = end - System.currentTimeMillis()) > 0) {
					lock.wait(left);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		// If toInit has not returned in time, this is still the earlier value, initially 101.
		return mResult;
	}

	private int toInit(Context context, final AuthenticatorCallback authenticatorCallback) {
		int result = 101;
		try {
			if (context == null) {
				Message resultMsg = new Message();
				authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(resultMsg));
			} else {
				this.context = context;
				
				// Uninitializes the agent first so that repeated calls start from a fresh state.
				Fido.Instance().uninit();
				// Caching the device ID needs this.context, which is assigned just above.
				mDeviceid = getDeviceId();
				// Check if finger print available
				if (!isSupportFingerPrint(context)) {
					Message resultMsg = new Message();
					authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(resultMsg));
					result = 111;
				} else {
					initHandler = new InitHandler(authenticatorCallback);
					ResultType resultTpye = Fido.Instance().init(context, initHandler);
					// NOT_COMPATIBLE maps to 106 and NOT_INSTALLED to 105; any other result uses
					// the ordinal-plus-100 code.
					result = (ResultType.NOT_COMPATIBLE.equals(resultTpye) ? 106 :
						(ResultType.NOT_INSTALLED.equals(resultTpye) ? 105 :
							ResultUtils.getResult(resultTpye)));
				}
			}
		} catch (Exception e) {
			// Reports an empty response, and 101 is returned because result is reassigned only
			// after the calls that can throw.
			authenticatorCallback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(new Message()));
		}
		return result;
	}

	@Override
	protected void doRegister(AuthenticatorMessage rs, AuthenticatorCallback rc) {
		RegisterOperation regOperation = new RegisterOperation(rs, rc);
		new Thread(regOperation).start();

	}

	@Override
	protected void doAuthenticate(AuthenticatorMessage rs, AuthenticatorCallback rc) {
		AuthenticateOperation aOperation = new AuthenticateOperation(rs, rc);
		new Thread(aOperation).start();
	}

	@Override
	protected void doDeregister(AuthenticatorMessage rs, AuthenticatorCallback rc) {
		DeRegisterOperation deRegOperation = new DeRegisterOperation(rs, rc);
		new Thread(deRegOperation).start();

	}

	public void downloadDependence(Context context) {
		String strAppPackage  = "com.noknok.android.framework.service";
		String strAppActivityName = "com.fido.android.framework.ui.MainActivity";
		String strAppStubVer = "1.0.0.0";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo pi = packageManager.getPackageInfo( strAppPackage, PackageManager.GET_ACTIVITIES);
			String strPkg = pi.versionName;
			// The activity is launched only when the installed version name equals the stub
			// version exactly; a missing package is only logged.
			if ( strAppStubVer.equals(strPkg) ) {
				Intent intent = new Intent();
				intent.setClassName(strAppPackage, strAppActivityName);
				try{
					context.startActivity(intent);
				}catch(ActivityNotFoundException ex){
					ex.printStackTrace();
				}				
			}		
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void cancel() {

	}

	@Override
	public void release() {
	}

	@Override
	public AuthInfo getAuthInfo() {
		return new AuthInfo(Constants.TYPE_FINGERPRINT, Constants.VENDOR_SAMSUNG, Constants.PROTOCOL_TYPE_NNL_FIDO, 1, Build.MODEL);
	}

	private boolean isSupportFingerPrint(Context context) {
		boolean hasFinger = false;
		try {
			Spass mSpass = new Spass();
			try {
				// Initialization throws on devices without fingerprint support, which counts as
				// unsupported; any other exception also leaves the answer false.
				mSpass.initialize(context);
			} catch (SsdkUnsupportedException e) {
				//设备不支持指纹时，会抛出异常，这里进行捕获处理
				return false;
			} catch (UnsupportedOperationException e) {
				return false;
			}
			hasFinger = mSpass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
		} catch (Exception e) {
		}
		return hasFinger;
	}

	@Override
	public String getDeviceId() {
		if (mDeviceid != null) {
			return mDeviceid;
		}

		// The lookup order is the in-memory value, then the saved preference, then a fresh value
		// that is saved for later calls.
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("securitypreference00", Context.MODE_PRIVATE);
		String deviceid = sharedPreferences.getString("deviceid", null);

		if (deviceid == null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			String imsi = tm.getDeviceId();

			// A null device ID, or one of 11 or fewer characters after trimming, is replaced by a
			// hash of the model name and a random long, which stays fixed once saved.
			if ((imsi == null) || (imsi.trim().length() <= 11)) {
				Random random = new Random();
				deviceid = sha_hash(Build.MODEL + random.nextLong());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("deviceid", deviceid);
				editor.commit();
			} else {
				deviceid = sha_hash(imsi);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("deviceid", deviceid);
				editor.commit();
			}
		}

		return deviceid;
	}

	private String sha_hash(String deviceId) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			// Falls back to the unhashed input if SHA-1 is unavailable.
			return deviceId;
		}
		messageDigest.update(deviceId.getBytes());

		byte[] resultByte = messageDigest.digest();

		String hashString = "";

		for (int n = 0; n < resultByte.length; n++) {
			String stmp = Integer.toHexString(resultByte[n] & 0xFF);

			// Pads single-digit hex so that each byte gives two characters: byte 0x0A gives "0a",
			// and the whole digest gives 40 characters.
			if (stmp.length() == 1) {
				hashString = hashString + "0" + stmp;
			} else {
				hashString = hashString + stmp;
			}

		}

		return hashString;
	}

	public void updateDependence(Object obj) {

	}
}
