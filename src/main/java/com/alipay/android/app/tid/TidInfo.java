/*
 * Keeps one process-wide tid record (tid, client key and timestamp) in a static shared instance
 * and loads it lazily from SharedPreferences or a database helper keyed by IMSI and IMEI.
 * getTidInfo returns the cached instance while its tid is a hex string. Otherwise it moves an
 * encrypted tid out of the preferences into the database, or reads the database instead, and fills
 * the shared instance, generating a random key when none is found. save copies a separate instance
 * into the shared one and stores it, and delete clears both. All these steps lock on the class.
 */
package com.alipay.android.app.tid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.Des;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.security.SecureRandom;
import java.util.List;

public class TidInfo {

	/**
	 * Created by createMainTidInfo, filled by getTidInfo or save, and set back to null by delete.
	 */
	private static TidInfo sInstance = null;

	private static final SecureRandom sRandom = new SecureRandom();

	private String mTid;

	private String mKey;

	private long mTime;

	private TidInfo() {
	}

	/**
	 * Returns null unless both tid and key are non-empty; the tid's format is not checked here,
	 * only later by save.
	 */
	public static TidInfo createTid(String tid, String key, long time) {
		TidInfo info = null;
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(tid)) {
			info = new TidInfo();
			info.mTid = tid;
			info.mKey = key;
			info.mTime = time;
		}
		return info;
	}

	public String getTid() {
		return mTid;
	}

	public String getClientKey() {
		return mKey;
	}

	public long getTimestamp() {
		return mTime;
	}

	/**
	 * @param mTid the mTid to set
	 */
	public void setTid(String mTid) {
		this.mTid = mTid;
	}

	/**
	 * @param clientKey the client key to set
	 */
	public void setClientKey(String clientKey) {
		this.mKey = clientKey;
	}

	/**
	 * 重新生成客户端key
	 */
	public void resetClientKey() {
		// Gives this object a fresh 10-character hex key; the shared instance and the database are
		// left unchanged.
		this.mKey = getTidKey();
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.mTime = timestamp;
	}

	/**
	 * Callers hold the class lock, so at most one shared instance is created.
	 */
	private synchronized static void createMainTidInfo() {
		if (sInstance == null) {
			sInstance = new TidInfo();
		}
	}

	/**
	 * 将当前tid信息写入共享实例并保存到数据库
	 * 
	 * @param context
	 */
	public synchronized void save(Context context) {
		// The class lock is taken as well as this object's lock, because getTidInfo and delete
		// lock on the class, so copying into the shared instance cannot interleave with them.
		synchronized (TidInfo.class) {
			// A tid that is empty or has any non-hex character is dropped without saving anything.
			if (checkTidFormat(mTid)) {
				createMainTidInfo();
				sInstance.mTid = mTid;
				sInstance.mKey = mKey;
				sInstance.mTime = mTime;
				TidDbHelper helper = new TidDbHelper(context);
				try {
					// A database failure is only logged; the shared instance has already been
					// updated by then.
					helper.saveTid(
							DeviceInfo.getInstance(context).getIMSI(),
							DeviceInfo.getInstance(context).getIMEI(), sInstance.mTid, sInstance.mKey);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				} finally {
					helper.close();
				}
			}
		}
	}

	/**
	 * @return the mTid is empty or not
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(mTid);

	}

	public boolean isEmptyLocal() {
		// Reads the shared instance, not this object.
		return TextUtils.isEmpty(sInstance.mTid);
	}

	// 此处用同步方法已经可以保证顺序了，不需要再加锁
	public synchronized static TidInfo getTidInfo() {
		// Reloads whenever there is no shared instance or its tid is not hex, for example after
		// delete or after a load that left the tid null.
		if (!(sInstance != null && checkTidFormat(sInstance.mTid))) {
			Context context = GlobalContext.getInstance().getContext();
			TidDbHelper helper = new TidDbHelper(context);
			String tid = null;
			String key = null;
			long time = 0;
			try {
				SharedPreferences preferences = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				try {

					tid = preferences.getString("sharedtid", "");
					editor.remove("sharedtid");

					key = preferences.getString("sharedkey", "");
					editor.remove("sharedkey");

					try {
						// The timestamp is stored as a string: a missing entry parses "0" to 0,
						// and an unparsable one falls back to the current time.
						time = Long.valueOf(preferences.getString("sharedtidTimeStamp", "0"));
					} catch (Exception e2) {
						time = System.currentTimeMillis();
					} finally {
						editor.remove("sharedtidTimeStamp");
					}

				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				} finally {
					// Decryption runs even if reading failed partway. Any result that is not hex
					// clears all three values, so the database path is used instead.
					if (!TextUtils.isEmpty(tid))
						tid = Des.decrypt(tid, DeviceInfo.getDesKey(context));
					if (!checkTidFormat(tid)) {
						key = null;
						time = 0;
						tid = null;
					}
				}
				String imsi = DeviceInfo.getInstance(context).getIMSI();
				String imei = DeviceInfo.getInstance(context).getIMEI();
				// Tid and key from the preferences take priority and are copied into the database.
				// Otherwise the database is read, and a stored tid that is not hex has its row
				// deleted.
				if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(key)) {
					helper.saveTid(imsi, imei, tid, key);
				} else {
					tid = helper.getTid(imsi, imei);
					if (checkTidFormat(tid)) {
						key = helper.getKeyForTid(imsi, imei);
						time = helper.getTidTime(imsi, imei);
					} else {
						helper.delete(imsi, imei);
						tid = null;
						key = null;
						time = 0;
					}
				}
				// Removals are committed in one step once the database holds the tid, so a tid
				// read here is taken out of the preferences and kept in the database only.
				editor.commit();
			} catch (Exception e) {
				// Any failure leaves the values empty, and because commit was not reached, the
				// preference entries stay in place for the next call.
				LogUtils.printExceptionStackTrace(e);
				tid = null;
				key = null;
				time = 0;
			} finally {
				helper.close();
				createMainTidInfo();
				// If both the loaded key and the shared key are empty, a new key is generated; a
				// non-empty loaded key replaces the shared key; an empty loaded key keeps an
				// existing shared key.
				if (TextUtils.isEmpty(key) && TextUtils.isEmpty(sInstance.mKey)) {
					sInstance.mKey = getTidKey();
				} else if (!TextUtils.isEmpty(key) || TextUtils.isEmpty(sInstance.mKey)) {
					sInstance.mKey = key;
				}
				// Tid and time are always overwritten, possibly with null and 0.
				sInstance.mTime = time;
				sInstance.mTid = tid;
			}
		}
		return sInstance;
	}

	/**
	 * delete the currently used tid in database and reset the sInstance
	 * attributes
	 */
	public synchronized static void delete() {
		// clear the sInstance attributes
		sInstance.mTid = null;
		// The fields are cleared before the reference is dropped, so code still holding the old
		// instance sees a null tid and a new key.
		sInstance.mKey = getTidKey();
		sInstance.mTime = 0;
		sInstance = null;

		Context context = GlobalContext.getInstance().getContext();

		// clear the data in database
		String imsi = DeviceInfo.getInstance(context).getIMSI();
		String imei = DeviceInfo.getInstance(context).getIMEI();
		TidDbHelper helper = new TidDbHelper(context);
		// Removes only the rows for the current IMSI and IMEI pair.
		helper.delete(imsi, imei);
		helper.close();
	}

	/**
	 * Get a list of the stored TIDs.
	 * 
	 * @return a list of the TIDs
	 */
	public static List<String> getTids() {
		Context context = GlobalContext.getInstance().getContext();
		TidDbHelper helper = new TidDbHelper(context);
		try {
			return helper.getTids();
		} catch (Exception e) {
			// A failure returns null, not an empty list.
			return null;
		} finally {
			helper.close();
		}
	}

	/**
	 * 生成客户端随机key，格式为10位十六进制字符
	 */
	public static String getTidKey() {
		// Five random bytes become ten lowercase hex characters; masking with 0xff turns byte -1
		// into 255, written as "ff".
		byte[] bytes = new byte[5];
		sRandom.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			key.append(String.format("%02x", b & 0xff));
		}
		return key.toString();
	}

	/**
	 * True only for non-empty strings made of hex digits in either case: "3fA0" is true, while
	 * "3g", "" and null are false.
	 */
	public static boolean checkTidFormat(String tid) {
		boolean result = false;
		if (!TextUtils.isEmpty(tid)) {
			for (int i = 0; i < tid.length(); i++) {
				char charAt = tid.charAt(i);
				if ((charAt >= '0' && charAt <= '9') || (charAt >= 'a' && charAt <= 'f')
						|| (charAt >= 'A' && charAt <= 'F')) {
					result = true;
				} else {
					return false;
				}
			}
		}
		return result;
	}

}
