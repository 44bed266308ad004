/*
 * Exposes the ACCS channel as a RemoteNetwork binder stub. Each call wraps the request in an ACCS
 * RequestConfig and starts an AccsTask. The asynchronous call returns the task's future, and the
 * synchronous call waits on that future for the response.
 */
package anetwork.channel.accs;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.degrade.FutureResult;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;

import java.security.InvalidParameterException;

/**
 * 功能描述：委托子线程进行网络请求
 */
public class AccsDelegate extends RemoteNetwork.Stub {
    private static final String TAG = "ANet.AccsDelegate";

    public AccsDelegate(Context context) {
        // Network SDK settings are initialised in the constructor, before this delegate sends any
        // request.
        NetworkSdkSetting.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws InvalidParameterException, RemoteException {
        ParcelableFuture future = asyncSend(request, null);
        NetworkResponse response = null;
        try{
            // Waits at most 20000 ms, the same span as the task's own timeout. If get throws, the
            // stack trace is printed and null is returned.
            response = future.get(20000L);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        RequestConfig config = new RequestConfig(request, RequestConfig.PROTOCOL_ACCS);
        // No listener parcel or handler is passed, so a null listener makes the task run in sync
        // mode.
        AccsTask accsTask = new AccsTask(config, null, null, listener);
        ParcelableFuture tempFuture = accsTask.async();
        return new FutureResult(tempFuture);
    }
}
