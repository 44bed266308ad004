/*
 * Process-wide holder of a location service manager that is created lazily on a background thread.
 * getLastSuccessNavLocation triggers that initialisation and answers from the static cached
 * location until the manager exists. After that it returns the manager's last navigation fix and
 * restarts navigation when that fix is missing or failed. The shared fields are guarded by the
 * class lock.
 */
package com.taobao.weapp.tb.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.passivelocation.aidl.LocationServiceManager;
import com.taobao.tao.Globals;

public class WeAppLocationUtils {

	private static WeAppLocationUtils instance;

	public static WeAppLocationUtils getInstance() {
		if (instance == null) {
			synchronized (WeAppLocationUtils.class) {
				if (instance == null) {
					instance = new WeAppLocationUtils();
				}
			}
		}
		return instance;
	}

	private LocationServiceManager mLocationServiceManager;
	private boolean mInitResult = false;
	private boolean mInitPending = false;
	public static double latitude;
	public static double longitude;
	
	public LocationDTO getLocation() {
		return getLastSuccessNavLocation();
	}

	private void initService(Context context) {
		new AsyncTask<Context, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Context... params) {
				LocationServiceManager manager = null;
				try {
					// Runs off the main thread; a failure leaves manager null, but the result is
					// still true if an earlier attempt already stored one.
					manager = LocationServiceManager.newInstance(params[0],true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (WeAppLocationUtils.class) {
					if (manager != null) {
						mLocationServiceManager = manager;
					}
					return mLocationServiceManager == null ? false : true;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				synchronized (WeAppLocationUtils.class) {
					mInitResult = result;
					mInitPending = false;
				}
				// onPostExecute runs on the main thread, so navigation starts there, outside the
				// class lock.
				if (mInitResult) {
					try {
						mLocationServiceManager.startNavigation();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new Context[]{context});
	}

	public LocationDTO getLastSuccessNavLocation() {
		synchronized (WeAppLocationUtils.class){
			LocationDTO dto = null;
			try{
				// Until an init succeeds, a call with no init in progress starts a background initialisation.
				if (!mInitResult && !mInitPending) {
					mInitPending = true;
					initService(Globals.getApplication());
				}
				if(mLocationServiceManager==null){
					dto = LocationServiceManager.getCachedLocation();
				} else if (mLocationServiceManager != null) {
					dto = mLocationServiceManager.getLastSuccessNavLocation();
					if(dto == null || !dto.isNavSuccess()){
						mLocationServiceManager.startNavigation();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			// Any exception yields null instead of propagating.
			return dto;
		}
	}
}
