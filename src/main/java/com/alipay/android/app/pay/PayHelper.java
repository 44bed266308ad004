/*
 * Starts a payment through the installed wallet app's remote pay service. pay4Client first
 * compares the public key modulus of that app's signing certificate with a fixed value. pay then
 * binds to the service, waits up to three seconds for the connection, makes one blocking Pay call
 * with a callback registered, and unbinds afterward. The callback lets the service open activities
 * through the calling Activity, and two static helpers check whether the wallet app's versionCode
 * reaches a threshold.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class PayHelper {

	private Activity mContext;

	private IAlixPay mAlixPay;

	/**
	 * The class object serves as the lock, so it is shared by every PayHelper instance in the
	 * process.
	 */
	private Object mLock = IAlixPay.class;

	private boolean mIsPaying = false;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mAlixPay = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (mLock) {
				// The binder is set and notified under the same lock that pay waits on, so the
				// waiting thread wakes as soon as it arrives.
				mAlixPay = IAlixPay.Stub.asInterface(service);
				mLock.notify();
			}
		}
	};

	/**
	 * Callback for the remote pay service.
	 */
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		public boolean isHideLoadingScreen() throws RemoteException {
			return false;
		}

		public void payEnd(boolean isSucceed, String result) throws RemoteException {

		}

		// Lets the remote service launch a named activity from this Activity. The caller's pid is
		// added to the extras, and a null bundle is replaced by an empty one.
		public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) throws RemoteException {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			if (bundle == null) {
				bundle = new Bundle();
			}
			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mContext.startActivity(intent);
		}
	};

	public PayHelper(Activity context) {
		mContext = context;
	}

	public String pay4Client(String orderInfo) {
		byte[] sign = getSign(mContext, "com.eg.android.AlipayGphone");
		String temp = sign == null ? null : getPublicKey(sign);
		// If the app is not installed, sign is null and the key comparison is skipped. A mismatch
		// returns a parameter error without binding.
		boolean isEq = sign == null
				|| TextUtils
						.equals(
								temp,
								"b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649");

		if (!isEq) {
			return Result.getParamsError();
		}

		Intent intent = new Intent();
		intent.setClassName("com.eg.android.AlipayGphone", "com.alipay.android.app.MspService");
		intent.setAction("com.eg.android.AlipayGphone.IAlixPay");
		return pay(orderInfo, intent);
	}

	private String pay(String orderInfo, Intent intent) {
		String ret = null;
		// A call made while another pay is in progress returns an empty string at once.
		if (mIsPaying) {
			return "";
		} else {
			mIsPaying = true;
			if (mAlixPay == null) {
				mContext.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
			}
			try {
				synchronized (mLock) {
					if (mAlixPay == null) {
						// Waits at most 3000 ms. If no connection arrives in time, the result is
						// "failed", and the finally block still unbinds.
						mLock.wait(3000);
					}
				}
				if (mAlixPay != null) {
					mAlixPay.registerCallback(mCallback);
					ret = mAlixPay.Pay(orderInfo);
					mAlixPay.unregisterCallback(mCallback);
					// The binder is cleared after each call, so the next pay binds again.
					mAlixPay = null;
				} else {
					return "failed";
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAlixPay = null;
				ret = "failed";
			} finally {
				try {
					// Unbinding errors, for example when the bind never succeeded, are swallowed.
					mContext.unbindService(mServiceConnection);
				} catch (Exception e) {
					mAlixPay = null;
				}
				mIsPaying = false;
			}
		}
		return ret;
	}

	private static String getPublicKey(byte[] signBuffer) {
		String publickey = null;
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signBuffer));
			String key = cert.getPublicKey().toString();
			String modulus = "modulus";
			int start, end;
			if (key.indexOf(modulus) != -1) {
				// Takes the text after "modulus" plus one separator character, up to the last
				// comma. For example, "modulus=ab12,publicExponent=3" gives "ab12". The result
				// stays null when "modulus" is absent or parsing fails.
				start = key.indexOf(modulus) + modulus.length() + 1;
				end = key.lastIndexOf(",");
				publickey = key.substring(start, end).trim();
			}
		} catch (Exception e) {
		}
		return publickey;
	}

	private static byte[] getSign(Context context, String pkgName) {
		PackageInfo localPackageInfo;
		// Scans all installed packages and uses only the first signature of the matching package.
		// It returns null if the package is not installed.
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (int i = 0; i < apps.size(); i++) {
			localPackageInfo = (PackageInfo) apps.get(i);
			if (localPackageInfo.packageName.equals(pkgName)) {
				return localPackageInfo.signatures[0].toByteArray();
			}
		}
		return null;
	}

	/**
	 * 判断当前支付宝客户端是否可用（versionCode >= 47）
	 * @param context
	 * @return
	 */
	public static boolean checkAlipayClient8_0(Context context) {
		boolean flag = false;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
			if (null != packageInfo) {
				// A missing package raises NameNotFoundException, which leaves the result false.
				if (packageInfo.versionCode >= 47) {
					flag = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return flag;
	}

	/**
	 * 判断当前支付宝客户端是否可用（versionCode >= 73）
	 * @param context
	 * @return
	 */
	public static boolean checkAlipayClient8_5(Context context) {
		boolean flag = false;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
			if (null != packageInfo) {
				// Same check as above, with a threshold of 73.
				if (packageInfo.versionCode >= 73) {
					flag = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return flag;
	}
}
