/*
 * Builds the first request of a session. The incoming bytes are taken as the caller's external
 * info string and wrapped in a JSON object with device and client details: the tid when known,
 * user agent, whether the Alipay wallet is installed, css digest, app key, utdid and a new client
 * key. HardwarePayUtil adds its own fields, and an action object is chosen from the external info
 * text. The result goes to the next decorator together with this one's request config.
 */
package com.alipay.android.app.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.HardwarePayUtil;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.ui.quickpay.data.CssDataSource;
import com.alipay.android.app.util.LogUtils;

public class FirstRequestDecorator extends BaseDecorator {
	public FirstRequestDecorator() {
		super();
	}

	public FirstRequestDecorator(BaseDecorator decorator) {
		super(decorator);
	}

	public byte[] todo(byte[] bytes, String token) throws JSONException {
		byte[] res = null;
		String str = new String(bytes);
        LogUtils.time(" FirstRequestDecorator   todo  start ");
		GlobalContext instance = GlobalContext.getInstance();
		TidInfo tidInfo = TidInfo.getTidInfo();

		JSONObject infoResp = new JSONObject();

		// Without a tid the client key is reset first, ahead of the user agent and new_client_key
		// lookups that follow.
		if (!TextUtils.isEmpty(tidInfo.getTid())) {
			infoResp.put("tid", tidInfo.getTid());
		} else {
			// 没有tid，初始化tid。
			tidInfo.resetClientKey();
		}
        LogUtils.time(" FirstRequestDecorator   getuserAgent  start ");
		infoResp.put("user_agent", instance.getConfig().getUserAgent(tidInfo));
        LogUtils.time(" FirstRequestDecorator   getuserAgent  end ");
		boolean isAlipayExist = DeviceInfo.hasAlipayWallet(instance.getContext());
		infoResp.put("has_alipay", isAlipayExist);
		// The caller's bytes go in verbatim as a string and are not parsed as JSON.
		infoResp.put("external_info", str);
		infoResp.put("css_md5", CssDataSource.getInstance().getCssMd5());
        // app_key is added only when the SDK service instance and its channel info both exist.
        MspInitAssistService sdkInstance = MspInitAssistService.getSdkInstance();
		if (sdkInstance != null) {
            ChannelInfo channelInfo = sdkInstance.getChannelInfo();
			if (channelInfo != null) {
				infoResp.put("app_key", channelInfo.getAppKey());
			}
		}
		infoResp.put("utdid",instance.getUtdid());
        infoResp.put("new_client_key", TidInfo.getTidKey());
        HardwarePayUtil.getInstance().init(instance.getContext(), 1, infoResp);

        JSONObject action = new JSONObject();
        // The action is picked by substring. Text containing both "sina" and "payment_setting"
        // opens cashier/main, and any other text containing "setting" opens setting/list.
        // Everything else uses the config's type and method. The first test must come first,
        // because "payment_setting" also contains "setting".
        if (str.contains("sina") && str.contains("payment_setting")) {
            action.put("type", "cashier");
            action.put("method", "main");
        }
        else if (str.contains("setting")) {
            action.put("type", "setting");
            action.put("method", "list");
        }
        else {
            action.put("type", mRequestConfig.getType());
            action.put("method", mRequestConfig.getMethod());
        }
        infoResp.put("action", action);
        infoResp.put("gzip", mRequestConfig.isSupportGzip());

        LogUtils.time(" FirstRequestDecorator   todo  end ");
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            res = mDecorator.todo(infoResp.toString().getBytes(), token);
        } else {
            res = infoResp.toString().getBytes();
        }
        return res;
	}

	public String undo(String str) {
		return null;
	}

}
