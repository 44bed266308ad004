/*
 * Serves RemoteNetwork calls over SPDY through ATask and falls back to an HTTP delegate when the
 * listener asks to degrade. asyncSend returns a FutureResult that first wraps the ATask future. On
 * a degrade redirect, the same request and listener go to HttpNetworkDelegate and the FutureResult
 * is repointed at that new future, so callers keep a single handle.
 */
package anetwork.channel.anet;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.degrade.FutureResult;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.util.CommonNetworkListener;

public class ANetworkDelegate extends RemoteNetwork.Stub{

    private final String TAG = "ANet.ANetworkDelegate";
    RemoteNetwork.Stub httpNetwork = null;
    
    public ANetworkDelegate(Context context){
    
        // Runs first because AEngine reads NetworkSdkSetting.context when it sends.
        NetworkSdkSetting.init(context);
        httpNetwork = new HttpNetworkDelegate(context);
    }
    
    @Override
    public NetworkResponse syncSend(final ParcelableRequest request) {
        // Blocks on the async path with no listener; any exception from get is printed and null is
        // returned.
        ParcelableFuture future = asyncSend(request,null);     
        NetworkResponse response = null;
        try {
            response = future.get(20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public ParcelableFuture asyncSend(final ParcelableRequest request, final ParcelableNetworkListener listener) {        
        RequestConfig config = new RequestConfig(request,RequestConfig.PROTOCOL_SPDY_3);
        final FutureResult futureResult = new FutureResult(null);
        
        ATask task = new ATask(config, null, null, new CommonNetworkListener(listener){
            @Override
            protected void initState() {
                super.initState();
                // Adds bit 8 to the listener state; 8 lies outside the 0x17 mask (1+2+4+16) that
                // ATask.checkListener tests.
                state |= 8;
            }
            @Override
            public boolean onDegradeRedirect() throws RemoteException {
                // Returns false, leaving the SPDY future in place, when there is no HTTP delegate.
                boolean redirected = false;
                if(httpNetwork != null){
                    ParcelableFuture futureResponse = httpNetwork.asyncSend(request, listener);
                    futureResult.refreshDelegate(futureResponse);
                    redirected = true;
                }
                return redirected;
            }
        });
        
        ParcelableFuture futureResponse = task.async();
        futureResult.setDelegate(futureResponse);
        return futureResult;
    }

}
