/*
 * Chooses whether TCP connections use complex mode (primary and secondary both connected) or
 * serial mode (only the serial sub-connection). saveConnectionMode compares a fixed per-IMSI draw
 * with the given rate and stores the mode both in a field and under the persisted key "cm".
 * getConnectionMode returns serial on Wi-Fi, else the field once it is set, else the persisted
 * value, which defaults to serial.
 */
package com.alibaba.tcms.utils;

import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.PhoneInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Random;

public class TcmsConnectionModeManager {
	public static final String CONNECTION_MODE = "cm";
	public static final String COMPLEX_CON_RATE = "cR";//复杂模式对串行模式的访问比率 比如：5.2/10

	public static final int SERIAL_CONNECTION = 1; //串行模式，只走串行子连接
	public static final int COMPLEX_CONNECTION = 0;  //主次都连接

	/**
	 * -1 means no mode has been chosen in this process yet, so reads fall back to the persisted
	 * value.
	 */
	private int connectionMode = -1;

	private TcmsConnectionModeManager(){}

	private static class TcmsConnectionModeManagerHolder{
		private static TcmsConnectionModeManager instance = new TcmsConnectionModeManager();
	}
	public static TcmsConnectionModeManager getInstance(){
		return TcmsConnectionModeManagerHolder.instance;
	}

	/**
	 * TCP连接模式
	 * @param complexConnectionRate 使用复杂模式的概率
	 */
	public void saveConnectionMode(float complexConnectionRate) {
		int mConnectionFactor = new Random(PhoneInfo.getImsi(SysUtil.sApp).hashCode()).nextInt(10000);

		// Random seeded with the IMSI hash gives the same first draw for the same IMSI. For
		// example, factor 4999 gives ratio 0.5, which selects complex mode when the rate is 0.5 or
		// more.
		float mConnectionRatio = (mConnectionFactor+1)/10000.0f;  //mConnectionRatio ∈ [0.0001,1]
		if(mConnectionRatio <= complexConnectionRate){
			this.connectionMode = COMPLEX_CONNECTION;
		}else {
			this.connectionMode = SERIAL_CONNECTION;
		}

		PersistManager.getInstance().putInt(SysUtil.sApp, CONNECTION_MODE, this.connectionMode);
	}

	/**
	 * 获取TCP连接模式
	 */
	public int getConnectionMode(){
		//wifi环境下使用串行模式
		if(NetworkUtil.isWifi(SysUtil.sApp)){
			return TcmsConnectionModeManager.SERIAL_CONNECTION;//串行模式
		}

		if(connectionMode >=0){
			return connectionMode;
		}
		return PersistManager.getInstance().getInteger(SysUtil.sApp, CONNECTION_MODE, SERIAL_CONNECTION);
	}
}
