/*
 * Runs a single background thread that serves SMS-read requests one at a time. addSmsBean pushes a
 * request onto a stack and wakes the thread, so the newest pending request is served first. For
 * each request the thread polls for a matching message for up to the requested time and reports
 * the first non-empty result through the request's readSuccess. Lock1 guards the stack and Lock
 * carries the wait/notify handshake; dispose clears the shared instance and ends the thread's
 * loop.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.event.MiniReadSmsArgs;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.phone.SmsReader;

import java.util.Stack;

/**
 * 读短信的处理类
 *
 */
public class MiniSmsReaderHandler {
	private static MiniSmsReaderHandler mInstance = null;
	
	/** 读短信的线程类 */
	private ReadThread mThread = null;
	
	/** 线程同步锁 */
	private Object Lock = new Object();
	
	/** stack同步锁 */
	private Object Lock1 = new Object();
	
	/** 是否需要继续进行处理 */
	private boolean mIsRun = true;
	
	/** stack */
	private Stack<MiniReadSmsBean> mList = new Stack<MiniReadSmsBean>();
	
	/** 读取短信的SDK */
	private SmsReader mSmsReader = new SmsReader();
	
	/**
	 * 构造器
	 */
	private MiniSmsReaderHandler(){
		if(mThread == null){
			mThread = new ReadThread();
			mThread.start();
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
				
			}
		}
	}
	
	
	/**
	 * 单例方法
	 * @return MiniSmsReaderHandler读短信的实例
	 */
	public static MiniSmsReaderHandler getInstance(){
		if(mInstance == null){
			mInstance = new MiniSmsReaderHandler();
		}
		return mInstance;
	}
	
	
	/**
	 * 添加读短信的对象进入stack中，然后通知线程
	 * @param bean 读短信的对象结构
	 */
	public void addSmsBean(MiniReadSmsBean bean){
		synchronized(Lock1){
			mList.push(bean);
		}
		synchronized(Lock){
			Lock.notifyAll();
		}
	}
	
	/**
	 * stack是否为空
	 * @return true表示为空；false表示不为空
	 */
	private boolean isListEmpty(){
		synchronized(Lock1){
			return mList.isEmpty();
		}
	}
	

	public void dispose(){
		mInstance = null;
		synchronized(Lock){
			mIsRun = false;
			Lock.notifyAll();
		}
	}
	
	/**
	 * 读取短信的线程实现类
	 */
	class ReadThread extends Thread{
		public void run(){
			while(mIsRun){
				synchronized(Lock){
					try{
						// Emptiness is rechecked while holding Lock, and addSmsBean notifies under
						// the same lock, so a request pushed just before the wait cannot be
						// missed.
						if(mIsRun && isListEmpty()){
							Lock.wait();
						}
					}catch(InterruptedException e){
						
					}
				}
				
				if(!mIsRun){
					continue;
				}
				
				// The whole stack is drained before mIsRun is checked again, so requests queued
				// before dispose are still served.
				while(!isListEmpty()){
					MiniReadSmsBean bean;
					synchronized(Lock1){
						bean = mList.pop();
					}
					
					// 开始读取短信
					readSms(bean);
				}
			}
			
		}
	}
	
	/**
	 * 具体读短信的实现方法
	 * @param bean 读取短信需要的参数集合
	 */
	private void readSms(MiniReadSmsBean bean){
		// 获取上下文
		Context context = GlobalContext.getInstance().getContext();
		
		// 获取读sms的参数信息
		MiniReadSmsArgs readSmsArgs=bean.getReadSmsArgs();
		String smsRules=readSmsArgs.getDataByKey("rules");
		String smsTemplate=readSmsArgs.getDataByKey("temp");
		String tmpGroup=readSmsArgs.getDataByKey("tmp_group");
		// read_time is in seconds and tmp_group is an integer; for example read_time "60" gives a
		// run time of 60000 ms. The rules string is split on commas.
		int readTime = Integer.parseInt(readSmsArgs.getDataByKey("read_time"));
		String[] smsRuleStrs=smsRules.split(",");
		int groupFlag = Integer.parseInt(tmpGroup);
		
		// 获取当前的时间
		long curTime = System.currentTimeMillis();
		long runTime = readTime * 1000;
		
		LogUtils.v("msp", " ReadSms runnable" + runTime + "  " + curTime);
		
		circleRead(readSmsArgs, mSmsReader, smsRuleStrs, smsTemplate, groupFlag, 
				context, curTime, runTime, bean.getLastReqTime());
	}
	
	/***
	 * 循环读短信.
	 * @param readSmsArgs 读短信事件参数
	 * @param smsReader 短信reader
	 * @param smsRuleStrs 读短信规则
	 * @param smsTemplate smsTemplate
	 * @param groupFlag group
	 * @param context 上下文引用
	 * @param curTime 当前时间
	 * @param runTime 短信读取总共要花费的时间
	 * @param lastCallModuleTime 上次请求的时间
	 */
    private void circleRead(MiniReadSmsArgs readSmsArgs, SmsReader smsReader,
            String[] smsRuleStrs, String smsTemplate, int groupFlag,
            Context context, long curTime, long runTime, long lastCallModuleTime) {
        // periodTime starts at the call time, so the first round also waits about 2500 ms before
        // reading.
        long periodTime = System.currentTimeMillis();
        // Polling stops when the reader reports it is stopped, when the run time since curTime has
        // passed, or when a value has been found.
        String value = null;
        // 需要在设置的处理短信的时长内进行不断的处理
        while (!smsReader.isStop() && System.currentTimeMillis() - curTime < runTime
                && TextUtils.isEmpty(value)) {
            LogUtils.v("msp", " ReadSms while");
            
            // 每轮读取至少间隔2500毫秒
            long round=System.currentTimeMillis() - periodTime;
            try {
                // Sleeps only the rest of the 2500 ms interval: a round that took 800 ms is
                // followed by a 1700 ms pause.
                if (2500 - round > 0) {
                    Thread.sleep(2500 - round);
                }
            } catch (InterruptedException e) {
                
            }
            
            periodTime=System.currentTimeMillis();
            // 360卫士开启时优先通过其读取短信
            if (MspAssistUtil.isQihooGuardOpened() && MspAssistUtil.isQihooInstalled()) {
            	value=MspAssistUtil.readQihooSMS();
            }
            
            // The SmsReader is consulted only when the assist source gave nothing;
            // lastCallModuleTime is passed through to it.
            if (TextUtils.isEmpty(value)) {
                // 开始读取sms信息，至于如果能够读取成功，是需要看短信规则的
                value = smsReader.readSms(context, smsRuleStrs, smsTemplate, groupFlag, lastCallModuleTime);
            }
            
            if (!TextUtils.isEmpty(value)) {
                // 读取到数据后进行处理
            	readSmsArgs.readSuccess(value);
                break;
            } else {
                LogUtils.i("read sms value is empty");
            }
            
        }
    }
}
