/*
 * Reads the per-interface traffic counters in /proc/net/xt_qtaguid/stats by piping a cat command
 * into a child shell. It sums received and sent bytes for rows whose uid field matches this app,
 * split into wlan and rmnet interfaces, and returns them in a TrafficData. A non-zero shell exit
 * status or any exception yields null. The two private helpers pull the byte fields out of a split
 * row and turn parse failures into 0.
 */
package com.alibaba.wxlib.track;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class TrafficStaticUtil {
	
	private final static String TAG = "TrafficStaticUtil";
	
	public final static String TYPE_ALL = "all"; // 流量统计总和
	public final static String TYPE_MOBILE = "rmnet"; // 3G网络流量统计
	public final static String TYPE_WLAN = "wlan"; // wif网络流量统计
	
	public static TrafficData getUsedTrafficData(){
		// 查看当前应用的流量统计
		int pid = android.os.Process.myUid();  
		long totalRec = 0;  
		long totalSend = 0;
		long mobileRec = 0;
		long mobileSend = 0;
		long wifiRec = 0;
		long wifiSend = 0;
		// 获得Runtime 对象  
		Runtime runtime = Runtime.getRuntime(); 
         Process process = null;
         // Each non-null entry is written to the shell's stdin as its own line.
         String[] command = new String[]{"cat /proc/net/xt_qtaguid/stats"};
		try {
			process = runtime.exec("sh");
			DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
			for (String singleCommand : command) {
				if (singleCommand != null) {
					outputStream.write(singleCommand.getBytes());
					outputStream.writeBytes("\n");
					outputStream.flush();
				}
			}
			// Without "exit" the shell would keep waiting for input, so readLine would never reach
			// end of stream and waitFor would block.
			outputStream.writeBytes("exit\n");
			outputStream.flush();
				final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String curLine;
				int i=0;
				while((curLine = bufferedReader.readLine()) != null){
					// The first line (i == 0) is the column header, so it is skipped.
					if (i!=0) {
						String[] datas = curLine.split("\\s+");
						// Column 3 is compared as a decimal string. A row with fewer than four
						// fields throws, which aborts the whole read and returns null.
						// Only untagged (0x0) rows are summed; tagged rows repeat part of those totals.
						if (datas[3].equals(String.valueOf(pid)) && "0x0".equals(datas[2])) {
							// Interfaces match by prefix, so "wlan0" counts as wifi and
							// "rmnet_data0" as mobile. Loopback or other interfaces add to neither
							// and so not to the totals. Field 4 is not checked, so every matching
							// row for an interface is added in.
							if (datas[1].startsWith(TYPE_WLAN)) {
								wifiRec += getRecTraffic(datas);
								wifiSend += getSendTraffic(datas);
							}
							if (datas[1].startsWith(TYPE_MOBILE)) {
								mobileRec += getRecTraffic(datas);
								mobileSend += getSendTraffic(datas);
							}
							// The totals are rebuilt from the split sums after each row, so they
							// always equal mobile plus wifi.
							totalRec = mobileRec + wifiRec;
							totalSend = mobileSend + wifiSend;
						}
					}
					i++;
				}
				// Only exit status 0 returns data; any other status falls through to return null.
				int status = process.waitFor();
				if (status == 0) {
				TrafficData traffic = new TrafficData();
				traffic.mTotalRecBytes = totalRec;
				traffic.mTotalSendBytes = totalSend;
				traffic.mMobileRecBytes = mobileRec;
				traffic.mMobileSendBytes = mobileSend;
				traffic.mWifiRecBytes = wifiRec;
				traffic.mWifiSendBytes = wifiSend;
			return traffic; 
			}  
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage());
		} finally {
			// The streams are closed and the process destroyed on every path; errors from close
			// are ignored.
			if (process != null) {
				try {
					process.getOutputStream().close();
					process.getInputStream().close();
					process.getErrorStream().close();
				} catch (Exception e) {
				}
				process.destroy();
			}
		}
		return null;	
	}

	/**
	 * Takes field 5 of the row; a missing or non-numeric field gives 0 instead of failing the
	 * whole read.
	 */
	private static long getRecTraffic(String[] datas){
		long recRaw = 0;
		try {
			recRaw = Long.parseLong(datas[5]);
		} catch (Exception e) {
		}
		return recRaw;
	}

	/**
	 * Same as getRecTraffic but for field 7.
	 */
	private static long getSendTraffic(String[] datas){	
		long sendRaw = 0;
		try {
			sendRaw = Long.parseLong(datas[7]);
		} catch (Exception e) {
		}
	return sendRaw;
	}

	/**
	 * Totals cover only wlan and rmnet interfaces, so they can be lower than the device-wide
	 * traffic.
	 */
	public static class TrafficData {
		public long mTotalRecBytes ; // 流量总体收到的数据  
		public long mTotalSendBytes ; // 流量总体发送的数据 
		public long mMobileRecBytes ; // 3G网络流量收到的数据   
		public long mMobileSendBytes ; // 3G网络流量发送的数据  
		public long mWifiRecBytes ; // wif网络流量收到的数据   
		public long mWifiSendBytes ; // wif网络流量发送的数据  
	}

}
