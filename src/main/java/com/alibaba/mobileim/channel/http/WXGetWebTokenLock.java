/*
 * A gate for each token type, built on a ReentrantLock and its Condition. One thread claims a
 * refresh while the others wait up to ten seconds for its signal. Instances come only from
 * getWXGetWebTokenLock, which keeps one per token-type byte in a static map. The flag starts true,
 * so the first doWait() claims the gate without blocking.
 */
package com.alibaba.mobileim.channel.http;

import android.util.SparseArray;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WXGetWebTokenLock {
	
	/**
	 * Guarded by synchronizing on the map itself in getWXGetWebTokenLock.
	 */
	private static SparseArray<WXGetWebTokenLock> mLocksMap = new SparseArray<WXGetWebTokenLock>();
	private static final String TAG = "WXGetWebTokenLock";
	private byte type;
	protected void setType(byte type){
		this.type = type;
	}
	/**
	 * True means no refresh is pending. doWait() sets it false for the claimant, and doNotifyAll()
	 * or resetSignal() set it back. It is volatile because setSignal() writes it without the lock.
	 */
	private volatile boolean wasSignalled = true;
	private final Lock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	private WXGetWebTokenLock(){

	}

	/**
	 * 
	 * 获取WXGetWebTokenLock
	 */
	public static WXGetWebTokenLock getWXGetWebTokenLock(WXType.WXAppTokenType type){
		synchronized(mLocksMap){
		WXGetWebTokenLock lock = mLocksMap.get(type.getValue());
		if(lock != null)
			return lock;
		else{
			lock = new WXGetWebTokenLock();
			lock.setType(type.getValue());
			mLocksMap.put(type.getValue(), lock);
		}
		return lock;
		}
	}
	/**
	 * 
	 * 必须唤醒调用，才能真正唤醒等待的线程
	 * @throws InterruptedException
	 */
	public void doNotifyAll() throws InterruptedException{
		lock.lock();
		try{
			WxLog.d(TAG, "doNotifyAll");
			wasSignalled = true;
			notEmpty.signalAll();
		}
		finally{
			lock.unlock();
		}
	}
	/**
	 * 
	 * 该方法要放到需要等待的线程，不能定位阻塞位置
	 * 
	 * @return true 不阻塞，false 阻塞中、阻塞结束
	 * @throws InterruptedException
	 */
	public boolean doWait() throws InterruptedException{
		lock.lock();
		try{
			// A waiter blocks up to 10 seconds and logs whether it was signalled before the
			// timeout. The flag is then set true either way, so a timeout also reopens the gate.
			if(!wasSignalled){
				if(IMChannel.DEBUG)
				WxLog.d(TAG, "await"+" false "+type);
				WxLog.d(TAG, "doWait "+notEmpty.await(10L, TimeUnit.SECONDS));
				wasSignalled = true;
				return false;
			}else{
				WxLog.d(TAG, "await"+" true "+type);
				wasSignalled = false;
			}
		}finally{
			lock.unlock();

		}
		return true;
		
	}
	/**
	 * 
	 * 应用在需要等待的线程中
	 * @throws InterruptedException
	 */
	public void waitForNotify() throws InterruptedException{
		lock.lock();
		try{
			// Leaves the flag unchanged, and returns at once if a signal already arrived, so a
			// notify that comes before this call is not lost.
			if(!wasSignalled){
				WxLog.d(TAG, "waitForNotify "+notEmpty.await(10L, TimeUnit.SECONDS));
			}

		}finally{
			lock.unlock();

		}
		
	}
	/**
	 * 
	 * 重置信号，使等待的线程不再阻塞
	 */
	protected void resetSignal(){
		lock.lock();
		try{
			wasSignalled = true;
		}finally{
			lock.unlock();

		}
	}
	/**
	 * Writes the flag without taking the lock.
	 */
	public void setSignal(boolean signal){
		wasSignalled = signal;
	} 

 
}
