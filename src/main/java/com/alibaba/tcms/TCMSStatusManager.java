/*
 * Keeps one shared status code in a singleton and derives the login and channel states from it by
 * comparison.
 */
package com.alibaba.tcms;

public class TCMSStatusManager
{
	private int status = 0;
	
	public static TCMSStatusManager instance = new TCMSStatusManager();
	
	public static TCMSStatusManager getInstance(){
		return instance;
	}
	
	public synchronized void setStatus(int status){
		this.status = status;
	}
	
	public boolean isLogined(){
		return status == 5;
	}
	
	public boolean isLoginFail(){
		return status == 4;
	}
	
	public boolean isChannelConnected(){
		// Any status of 3 or above counts as connected, so login-failed (4) and logged-in (5) also
		// pass.
		return status >= 3;
	}
	
	public int getStatus(){
		return status;
	}
}
