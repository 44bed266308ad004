/*
 * Builds the HTTP request for the chitu white list, with its base URL taken from an app string
 * resource and an empty chitu alias.
 */
package com.taobao.search.rx.network.business.request;

import com.taobao.htao.android.R;
import com.taobao.search.rx.network.http.SearchRxHttpRequest;
import com.taobao.tao.Globals;
import com.taobao.tao.util.StringUtil;
import com.ut.device.UTDevice;

/**
 *
 * <p/>
 *     chitu white list 请求
 */
public class ChituWhiteListRequest extends SearchRxHttpRequest {
	public ChituWhiteListRequest() {
		super(Globals.getApplication().getResources().getString(R.string.chitu_whitelist_url), "");
		addParam("debugApp", "android");
		addParam("serviceType", "select");
        // The utdid is sent only when it is non-empty, so a missing device id leaves the param out
        // rather than sending an empty value.
        final String utdid = UTDevice.getUtdid(Globals.getApplication());
        if (!StringUtil.isEmpty(utdid)) {
            addParam("utdid", utdid);
        }
	}
}
