/*
 * Runs one RequestConfig over SPDY. async picks the result type from the listener state, sends
 * through AEngine unless the network is down, and wraps the future for AIDL; sync blocks on that
 * future.
 */
package anetwork.channel.anet;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.http.NetworkStatusHelper;

import java.util.concurrent.Future;

public class ATask extends Task {
    private static final String TAG = "ANet.ATask";
	final private String seqNum;
	
	private ParcelableNetworkListener listener;
	
	public ATask(RequestConfig config, ParcelableObject context,Handler handler,ParcelableNetworkListener listener){
		super(config,context,handler,listener);
		
		// The derived sequence number is shared by statistics and repeater, so their logs tie to
		// this task.
		seqNum = appendSeqNo(config.getSeqNo(), "ATask");
		statistcs.setSeqNo(seqNum);
		repeater.setSeqNo(seqNum);
		
		this.listener = listener;		
	}
	
	public Response sync(){
		ParcelableFuture future = async();
		   
		NetworkResponse response = null;
		try {
			// Any exception from get is printed and null is returned.
			response = future.get(20000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public ParcelableFuture async() {

		AsyncResult result = null;
		
		// Listeners with any 0x17 bit set get the plain AsyncResult; a null listener, other states
		// or a RemoteException fall back to AResult, which buffers the body for get.
		if(checkListener(listener)){
			result = new AsyncResult(config, repeater,statistcs);
		}else{
			result = new AResult(config, repeater,statistcs);
		}
	
		Future<Response> future = null;
		// With no network nothing is sent; an ErrorFutureResponse with code -1 is returned
		// instead.
		if(!NetworkStatusHelper.isNetworkAvailable()){
			future = new ErrorFutureResponse(-1,repeater,statistcs);
		}else{
			future = AEngine.send(config, result);	
		}
		
		ParcelableFutureResponse ret = new ParcelableFutureResponse(future);
		
		return ret;
	}
	
	private boolean checkListener(ParcelableNetworkListener listener){
		if(null != listener){
			try {
				final int state = listener.getListenerState();
				// 监听器状态含0x17中任一位时走AsyncResult回调
				if((state & 0x17 )!= 0){
					return true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
