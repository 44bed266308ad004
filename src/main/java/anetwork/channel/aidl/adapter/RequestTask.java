/*
 * Wraps a Callable with a one-shot latch so callers can wait until it runs or is cancelled, while
 * cancelled/done state is read from RemoteGetterHelper's task registry.
 */
package anetwork.channel.aidl.adapter;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import mtopsdk.common.util.TBSdkLog;

public class RequestTask implements Callable{
	private static final String TAG = "ANet.RequestTask";
	
	private Callable<?> mCall;
	/**
	 * Count of one: the first countDown, from call or cancel, releases all waiters; later ones do
	 * nothing.
	 */
	private CountDownLatch locked = new CountDownLatch(1);
	
	public RequestTask(Callable<?> call){
		mCall = call;
	}
	
	public boolean cancel(FutureResponse futureResponse){
		locked.countDown();
		// The latch is released even when futureResponse is null, which returns false.
		return futureResponse != null ? RemoteGetterHelper.removeTask(futureResponse) : false;
	}
	
	public boolean isCancelled(FutureResponse futureResponse){
		// Any task missing from the registry reads as both cancelled and done.
		return !RemoteGetterHelper.containsTask(futureResponse);
	}
	
	public boolean isDone(FutureResponse futureResponse){
		return !RemoteGetterHelper.containsTask(futureResponse);
	}
	
	public void get() throws InterruptedException{
		// Only waits; the wrapped call's result is not returned here.
		locked.await();
	}
	
	@Override
	public Object call() throws Exception {
		TBSdkLog.i(TAG,"[call]");
		try {
			return mCall != null ? (mCall.call()) : null;
		} finally {
			// Released whether the wrapped call returns normally or throws.
			locked.countDown();
		}
	}

}
