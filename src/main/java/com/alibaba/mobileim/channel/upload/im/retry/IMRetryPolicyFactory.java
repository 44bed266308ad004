package com.alibaba.mobileim.channel.upload.im.retry;

import tb.RetryPolicy;
import tb.RetryPolicyFactory;
import tb.UploadRequest;

public class IMRetryPolicyFactory implements RetryPolicyFactory{

	@Override
	public RetryPolicy generate(final UploadRequest request) {
		// Each request gets its own policy, so retry counters and delay are never shared.
		return new IMRetryPolicy(request);
	} 

}
