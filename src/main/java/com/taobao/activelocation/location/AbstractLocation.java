/*
 * Base for one locating strategy. A subclass implements doLocation and backUp and reports through
 * onSucc or onFail. Both post a message to the shared Handler, with the callback as the message
 * object. Success sends MSG_CALL_BACK with the stamped result and option. Failure sends
 * MSG_DO_LOCATION with the backup strategy's type, when there is one, so the handler can try
 * again, plus inner and outer error codes.
 */
package com.taobao.activelocation.location;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taobao.activelocation.common.LocationConstants;
import com.taobao.location.aidl.ITBLocationCallback;
import com.taobao.location.common.LocationErrorCode;
import com.taobao.location.common.LocationTypeEnum;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;

import java.util.HashMap;

public abstract class AbstractLocation {

	protected TBLocationOption option;
	private Handler handler;
	
	private ITBLocationCallback callback;
	
	protected Application mApplication = Globals.getApplication();
	
	private LocationTypeEnum type;
	
	private HashMap<String, String> errorCodeMap;//内错误和外错误的map
	
	public AbstractLocation(Handler handler, TBLocationOption option, ITBLocationCallback callback, LocationTypeEnum type, HashMap<String, String> errorCode){
		this.handler = handler;
		this.option = option;
		this.callback = callback;
		this.type = type;
		this.errorCodeMap = errorCode;
	}
	
	public abstract void doLocation();
	
	/**
	 * Stamps time, success flag, the current type and the success code onto the DTO before posting
	 * it; locationType can change that type beforehand.
	 */
	protected final void onSucc(TBLocationDTO dto){
		dto.timeStamp = System.currentTimeMillis();
		dto.isNavSuccess = true;
		dto.locationType = type.getType();//注意type
		dto.errorCode = LocationErrorCode.SUCCESS.code;
		
		Message msg = this.handler.obtainMessage(LocationConstants.MSG_CALL_BACK, this.callback);
		Bundle b = new Bundle();
		b.putParcelable(LocationConstants.LOCATION_RESULT_KEY, dto);
		b.putParcelable(LocationConstants.LOCATION_OPTION_KEY, option);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	protected final void onFail(){
		this.onFail(null);
	}
	
	/**
	 * A map passed here takes priority; only when it is null are the constructor's error codes
	 * used. A null backUp result leaves the type key out of the Bundle.
	 */
	protected final void onFail(HashMap<String, String> map){
		Message msg = this.handler.obtainMessage(LocationConstants.MSG_DO_LOCATION, this.callback);
		Bundle b = new Bundle();
		LocationTypeEnum backupType = backUp();
		if(backupType != null){
			b.putInt(LocationConstants.LOCATION_TYPE_KEY, backupType.getType());
		}
		b.putParcelable(LocationConstants.LOCATION_OPTION_KEY, option);
		if(map != null){
			b.putString(LocationConstants.LOCATION_ERROR_INFO_CODE, map.get(LocationConstants.LOCATION_ERROR_INFO_CODE));
			b.putString(LocationConstants.LOCATION_ERROR_INFO_OUT_CODE, map.get(LocationConstants.LOCATION_ERROR_INFO_OUT_CODE));
		}else if(errorCodeMap != null){
			b.putString(LocationConstants.LOCATION_ERROR_INFO_CODE, errorCodeMap.get(LocationConstants.LOCATION_ERROR_INFO_CODE));
			b.putString(LocationConstants.LOCATION_ERROR_INFO_OUT_CODE, errorCodeMap.get(LocationConstants.LOCATION_ERROR_INFO_OUT_CODE));
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	public void locationType(LocationTypeEnum type){
		this.type = type;
	}
	
	public abstract LocationTypeEnum backUp();
	
}
