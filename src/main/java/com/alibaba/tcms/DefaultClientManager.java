/*
 * Takes pushed JSON text through one shared instance and treats it as a command only when type is
 * 0 and a data string is present. convert2NtfVO parses the command. A command naming another
 * appkey goes to TCMPushIO for delivery. A local uploadLog command, limited through lastRecvTime
 * to one per five seconds, writes logs to a timestamped file and uploads them on a pool thread.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultClientManager {
	private static final String TAG = "DefaultClientManager";

	/**
	 * Created eagerly at class load, so getInstance never returns null and every caller shares
	 * lastRecvTime.
	 */
	private static DefaultClientManager instance = new DefaultClientManager();
	public static DefaultClientManager getInstance() {
		return instance;
	}

	private Context context;
	private static final String V = "v";
	private static final String APPKEY = "appkey";
	private static final String F = "f";
	private static final String P1 = "p1";
	private static final String P2 = "p2";
	private static final String P3 = "p3";
	public void init(Context context){
		this.context = context;
	}

	/**
	 * Text that is not JSON, or has no type, throws JSONException, which is logged and ends the
	 * call; a type other than 0 or an absent or empty data field does nothing.
	 */
	public void onPushData(long reqId, String deviceId, String data, String arrivedFrom, boolean persistent){
		boolean isCommand = false;
		String command = null;
		try {
			JSONObject json = new JSONObject(data);
			int type = json.getInt("type");
			if(json.has("data")){
				command = json.getString("data");
			}
			if(type == 0){
				isCommand = true;
			}
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage());
			return;
		}

		if(!TextUtils.isEmpty(command) && isCommand){
			NtfCommandVO vo = convert2NtfVO(command);
			if(vo == null){
				return;
			}

			// Example: appkey "12345" is dispatched with f and the call returns; an absent, empty
			// or "1" appkey keeps the command here.
			if(!TextUtils.isEmpty(vo.appkey) && !"1".equals(vo.appkey)){
				TCMPushIO.getInstance().dispatchToApp(reqId, vo.appkey, vo.f, arrivedFrom, persistent);
				return;
			}

            // 过滤消息通道：uploadLog 5s内多次推送,直接return
            if ("uploadLog".equals(vo.f)) {
                long now = System.currentTimeMillis();
                // Example: if the last accepted push came at 10000 ms, one at 13000 is dropped and
                // one at 16000 is accepted; dropped pushes do not move the window.
                if ((now - lastRecvTime) > 5*1000L) {
                	lastRecvTime = now;
                } else {
                	return;
                }

                if (!TextUtils.isEmpty(TCMPushIO.getInstance().mXpushCid)) {
                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
						@Override
                        public void run() {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                            String dataTime = sdf.format(new Date());
                            String logFile = SysUtil.getLogPath() + "log_" + dataTime + ".txt";
                            LogUpload.writeFileOfDumpAndLog(logFile);
                            LogUpload.checkUploadFile(TCMPushIO.getInstance().mXpushCid);
                        }
                    });
                }
            }
            return;
		}
	}

	/**
	 * Wall-clock millis of the last accepted uploadLog; because it starts at 0, the first one
	 * passes the check.
	 */
	private long lastRecvTime;

	/**
	 * Returns null when the text is not JSON or has no v key; appkey, f, p1, p2 and p3 are each
	 * optional and keep the new object's defaults when absent.
	 */
	public NtfCommandVO convert2NtfVO(String data){
		NtfCommandVO vo = new NtfCommandVO();
		try {
			JSONObject json = new JSONObject(data);
			if(!json.has(V)){
				return null;
			}

			if(json.has(APPKEY)){
				vo.appkey = json.getString(APPKEY);
			}

			if(json.has(F)){
				vo.f = json.getString(F);
			}

			if(json.has(P1)){
				vo.p1 = json.getString(P1);
			}

			if(json.has(P2)){
				vo.p2 = json.getString(P2);
			}

			if(json.has(P3)){
				vo.p3 = json.getString(P3);
			}

		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage());
			return null;
		}
		return vo;
	}

	private void processNtfCommand(NtfCommandVO vo){

	}

}
