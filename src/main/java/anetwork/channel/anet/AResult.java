/*
 * Buffers the SPDY response body and maps stream and session outcomes to a NetworkResponse status
 * code, adding the blocking get that AsyncResult leaves unsupported. Each callback changes the
 * response only while bDone is false, then defers to AsyncResult, which sets bDone and releases
 * the latch that get waits on.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Statistics;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.util.TBSdkLog;

public class AResult extends AsyncResult {
    private static final String TAG = "ANet.AResult";
	private NetworkResponse mResponse;
	protected ByteArrayOutputStream mOutStream;
	public AResult(RequestConfig config, Repeater forward, Statistics statistcs) {
		super(config, forward, statistcs);
		
		// Starts at status -10, the same code doFinish assigns when statusCode is still -1.
		mResponse = new NetworkResponse(-10);
		mOutStream = new ByteArrayOutputStream();
		
	}
	
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (!bDone) {
			mResponse.setStatusCode(-5);
		}
		return super.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * After the wait, doFinish runs whether the latch was released or the timeout expired, so a
	 * timed-out call still returns a finished response.
	 */
	public Response get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		if (bDone) {
			mResponse.setStatisticData(mStatistcs.getStatisticData());
			return mResponse;
		} else {
			mCountDownLatch.await(timeout, unit);
			doFinish();
			bDone = true;
			mResponse.setStatisticData(mStatistcs.getStatisticData());
			return mResponse;
		}
	}
	
	public Response get() throws InterruptedException, ExecutionException {
		Response res = null;
		try{
			// Any exception, interruption included, is swallowed and null is returned.
			res = get(20, TimeUnit.SECONDS);
		}catch(Exception e){
		}
		
		return res;
	}
	
	@Override
	public void onDataReceiveSize(int mTimes, int length, int total, byte[] out) {
		if (!bDone) {
			mOutStream.write(out, 0, length);
		}
		super.onDataReceiveSize(mTimes, length, total, out);

	}
	
	@Override
	public void onDataFinished() {
		writeToResponse();
		super.onDataFinished();
	}
	
	@Override
	public void onResponseCode(int code, Map<String, List<String>> headers) {
		super.onResponseCode(code, headers);
		if (!bDone) {
			mResponse.setConnHeadFields(headers);
			mResponse.setStatusCode(statusCode);
		}

	}
	
	@Override
	public void onStreamCloseCallback(int statusCode) {
		if (!bDone) {
			TBSdkLog.i(TAG,"statusCode:"+statusCode);
			// Close code 0 keeps the buffered body; -2005, the code cancel passes to streamReset,
			// becomes -5 as a cancel does; any other code becomes -9.
			switch (statusCode) {
			case 0:
				writeToResponse();
				break;
			case -2005:
				mResponse.setStatusCode(-5);
				break;
			default:
				mResponse.setStatusCode(-9);
				break;
			}
		}
		super.onStreamCloseCallback(statusCode);
	}
	
	@Override
	public void onSessionFailed(int errCode) {
		if (!bDone) {
			// For example, errCode -2035 gives -13, -2005 gives -5, and any other value such as -7
			// gives -11.
			if (errCode == -2035) {
				statusCode  = -13;
			} else if (errCode == -2005) {
				statusCode  = -5;
			} else {
				statusCode = -11;
			}
			mResponse.setStatusCode(statusCode );
		}
		super.onSessionFailed(errCode);
	}
	
	public void doFinish() {
		TBSdkLog.i(TAG,"[doFinish]");
		if (!bDone) {
			if (statusCode == -1) {
				statusCode = -10;
			}
			mResponse.setStatusCode(statusCode);
		}
		super.doFinish();
	}
	
	private void writeToResponse(){
		// Closing and nulling the stream makes this run once: onDataFinished and a later close
		// with code 0 both call it, and the second call is skipped.
		if (!bDone && mOutStream != null) {
			byte[] data = null;
			data = mOutStream.toByteArray();
			mResponse.setBytedata(data);
			mTotalLenght = data.length;
			try {
				mOutStream.close();
				mOutStream = null;
			} catch (Exception e) {
			}
		}
	}
}
