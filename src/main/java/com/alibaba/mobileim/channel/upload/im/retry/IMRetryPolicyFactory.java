/*
 * Gives the upload framework a new IMRetryPolicy on each call, so retry counters and token-refresh
 * state live per request.
 */
package com.alibaba.mobileim.channel.upload.im.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;

public class IMRetryPolicyFactory implements IRetryPolicyFactory{

	@Override
	public AbRetryPolicy generate(final UploadRequest request) {
		return new IMRetryPolicy(request);
	} 

}
