/*
 * Starts location requests on a location client created once per instance from the global
 * Application. startLocation converts each field of the caller's option into the client's option
 * type, then wraps the caller's callback in a LocationCallbackImpl that translates results back.
 */
package com.ali.adapt.impl.location;

import android.os.Looper;

import com.ali.adapt.api.location.AliLocationAdaptService;
import com.ali.adapt.api.location.AliLocationCallback;
import com.ali.adapt.api.location.AliLocationOption;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;

public class LocationAdaptServiceImpl implements AliLocationAdaptService {

    /**
     * One client per service instance, reused by every startLocation call.
     */
    private final TBLocationClient client;

    public LocationAdaptServiceImpl(){
        super();
        this.client = TBLocationClient.newInstance(Globals.getApplication());
    }

    /**
     * 触发 定位
     * @param aliLocationOption
     * @param aliLocationCallback
     * @param myLooper
     */
    @Override
    public void startLocation(AliLocationOption aliLocationOption, AliLocationCallback aliLocationCallback, Looper myLooper) {

        TBLocationOption optionTB = new TBLocationOption();

        // The timeout is converted from its millisecond value and the other three settings from
        // their index. The option and each of its getters must be non-null.
        TBLocationOption.Timeout mTimeout = TBLocationOption.Timeout.valueOf(aliLocationOption.getTimeout().getMilliSeconds());
        optionTB.setTimeout(mTimeout);

        TBLocationOption.Accuracy mAccuracy = TBLocationOption.Accuracy.valueOf(aliLocationOption.getAccuracy().getIndex());
        optionTB.setAccuracy(mAccuracy);

        TBLocationOption.DataModel mDataModel =TBLocationOption.DataModel.valueOf(aliLocationOption.getDataModel().getIndex());
        optionTB.setDataModel(mDataModel);

        TBLocationOption.TimeLimit mmTimeLimit = TBLocationOption.TimeLimit.valueOf(aliLocationOption.getTimeLimit().getIndex());
        optionTB.setTimeLimit(mmTimeLimit);

        LocationCallbackImpl callbackImpl = new LocationCallbackImpl(aliLocationCallback);

        // Each call creates a new callback wrapper and passes the caller's Looper through to the
        // client.
        client.onLocationChanged(optionTB,callbackImpl,myLooper);
    }

    /**
     * 停止 定位
     */
    @Override
    public void stopLocation() {

    }

}
