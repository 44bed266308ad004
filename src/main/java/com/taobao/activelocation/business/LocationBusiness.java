/*
 * Extends the active-location business to read back the last navigation result. The result comes
 * from a static in-memory field, or, when that is null, from JSON stored in shared preferences
 * under NAVI_RESULT.
 */
package com.taobao.activelocation.business;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.passivelocation.util.Utils;

/**
 * 负责被动定位的业务类
 */
public class LocationBusiness extends ActiveLocationBusiness {

	public static final String LOCATION_RESULT = "com.taobao.passivelocation.business.PL_LOCATION_RESULT";
	public static final String LOCATION_RESULT_KEY = "locationResult";
	public static final String LOCATION_RESULT_KEY_OBJ = "locationResultAsObj";
	public static final String LOCATION_RESULT_STATUS = "failed";
	public static final String NAVI_RESULT = "lbs_location_navi_result";

	/**
	 * Static, so every instance sees the same value; nothing in this class assigns it.
	 */
	protected static LocationDTO mLocationResult = null;

	public LocationDTO getNavigationResultFromMemory() {
		return mLocationResult;
	}

	public LocationDTO getNavigationResultFromFile() {
		LocationDTO result = null;

		// The memory copy wins whenever present; otherwise an absent or empty stored string yields
		// null, and a non-empty one is parsed with fastjson.
		if (mLocationResult != null) {
			result = mLocationResult;

		} else {
			SharedPreferences spPreferences = Utils.getSharedPreferences();

			String strResult = spPreferences.getString(NAVI_RESULT, "");
			if (!TextUtils.isEmpty(strResult)) {
				result = JSON.parseObject(strResult, LocationDTO.class);
			}
		}

		return result;
	}

	public LocationBusiness(Application appContext) {
		super(appContext);
	}
}
