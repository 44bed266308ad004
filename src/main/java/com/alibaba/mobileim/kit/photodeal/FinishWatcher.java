/*
 * Wraps a single-use latch: startFinish creates it, isFinish reports whether one exists,
 * waitFinish blocks on it for up to five seconds, and endFinish releases it and clears it.
 */
package com.alibaba.mobileim.kit.photodeal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FinishWatcher {
	private volatile CountDownLatch countDownLatch;
	
	public void startFinish(){
		countDownLatch = new CountDownLatch(1);
	}
	
	public boolean isFinish(){
		return countDownLatch!=null;
	}
	
	public void waitFinish(){
		// The local copy keeps the null check and the await on the same latch even if endFinish
		// clears the field in between.
		CountDownLatch latch = countDownLatch;
		if (latch == null) {
			return;
		}
		try {
			latch.await(1000*5, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void endFinish(){
		countDownLatch.countDown();
		countDownLatch = null;
	}
}
