/*
 * Process-wide holder for one HongbaoCustomOperation and one HongbaoCustomUI, created eagerly when
 * the class loads; each register call replaces the earlier object, and each getter returns null
 * until its register call has run.
 */
package com.alibaba.mobileim.lib.custom;

public class HongbaoCustomManager {
	private HongbaoCustomOperation mHongbaoCustomOperation;
	private HongbaoCustomUI mHongbaoCustomUI;
	private static HongbaoCustomManager instance=new HongbaoCustomManager();
	private HongbaoCustomManager(){}
	public static HongbaoCustomManager getInstance(){
		return instance;
	}
	
	public void registerHongbaoCustomOperation(HongbaoCustomOperation custom){
		mHongbaoCustomOperation = custom;
	}
	public HongbaoCustomOperation getHongbaoCustomOperation(){
		return mHongbaoCustomOperation;
	}
	

	public void registerHongbaoCustomUI(HongbaoCustomUI custom){
		mHongbaoCustomUI = custom;
	}
	public HongbaoCustomUI getHongbaoCustomUI(){
		return mHongbaoCustomUI;
	}
	
	
}
