/*
 * Wraps one RequestQueue set up for the HTTP and Mtop2 protocols, with responses delivered through
 * TBusResponseDelivery and login handled by the given manager. The sync methods submit through
 * async and block on the returned task. async fills in the default channel id and submits, and
 * cancel passes a tag on to the queue. destroy shuts the queue down and must be the last call.
 */
package com.alibaba.taffy.net;

import android.content.Context;

import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.net.delivery.TBusResponseDelivery;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.protocol.HttpProtocol;
import com.alibaba.taffy.net.protocol.Mtop2Protocol;
import com.alibaba.taffy.net.queue.RequestQueue;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.Response;

import java.util.concurrent.ExecutionException;

public final class TNet {
	private RequestQueue	requestQueue;
	private String			channelId;

	public TNet(Context context, String channelId, TLoginManager loginManager) {
		this.channelId = channelId;
		this.requestQueue = new RequestQueue();
		this.requestQueue.addProtocol(new HttpProtocol());
		this.requestQueue.addProtocol(new Mtop2Protocol());
		this.requestQueue.setDelivery(new TBusResponseDelivery());
		this.requestQueue.setLoginManager(loginManager);
		// Starts the queue before any request is submitted.
		this.requestQueue.start();
	}

	public <T> Response<T> sync(Request<T> request) throws ExecutionException, InterruptedException {
		TNetTask<Response<T>> task = async(request);
		// Blocks the calling thread until the task finishes. A failed call surfaces as
		// ExecutionException and a cancelled one as CancellationException from TNetTask.get.
		return task.get();
	}

	public <T> Response<T> sync(Request<T> request, SuccessListener<T> successListener) throws ExecutionException, InterruptedException {
		TNetTask<Response<T>> task = async(request, successListener, null);
		return task.get();
	}

	public <T> Response<T> sync(Request<T> request, ErrorListener errorListener) throws ExecutionException, InterruptedException {
		TNetTask<Response<T>> task = async(request, null, errorListener);
		return task.get();
	}

	public <T> Response<T> sync(Request<T> request, SuccessListener<T> successListener, ErrorListener errorListener) throws ExecutionException, InterruptedException {
		TNetTask<Response<T>> task = async(request, successListener, errorListener);
		return task.get();
	}

	public <T> TNetTask<Response<T>> async(Request<T> request) {
		return async(request, null, null);
	}

	public <T> TNetTask<Response<T>> async(Request<T> request, SuccessListener<T> successListener) {
		return async(request, successListener, null);
	}

	public <T> TNetTask<Response<T>> async(Request<T> request, ErrorListener errorListener) {
		return async(request, null, errorListener);
	}

	public <T> TNetTask<Response<T>> async(Request<T> request, SuccessListener<T> successListener, ErrorListener errorListener) {
		// A request whose channel id StringUtil.isEmpty reports as empty takes the one given at
		// construction; a preset id is kept.
		if (StringUtil.isEmpty(request.getChannelId())) {
			request.setChannelId(channelId);
		}
		return requestQueue.submit(request, successListener, errorListener);
	}

	public void cancel(String tag) {
		requestQueue.cancel(tag);
	}

	public void destroy() {
		requestQueue.destroy();
		// Clearing the fields leaves the object unusable, so later calls find no queue.
		requestQueue = null;
		channelId = null;
	}
}
