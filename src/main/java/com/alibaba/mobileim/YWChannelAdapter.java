/*
 * Supplies the open-account identity to the IM channel from a session service. One shared instance
 * keeps a SessionService injected through setSesssionService, and getOpenId, getSessionId and
 * refresh read or renew it, so that setter must run before they yield real values. Until then, and
 * whenever the sid result is null, the getters log and return an empty string rather than null.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.model.Session;

/**
 * 
 * oa sdk的适配器
 *
 */
public class YWChannelAdapter implements IOpenAccountAdapter{
	
	private static final String TAG = "YWChannelAdapter";
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static YWChannelAdapter mInstance = new YWChannelAdapter();
	private SessionService mSessionService;
    /**
     * Static, so the flag is shared by every caller regardless of instance.
     */
    private static boolean sEnableOpenWWFromIconClick = true;

    public void setEnableOpenWWFromIconClick(boolean enable) {
        sEnableOpenWWFromIconClick = enable;
    }

    public boolean getEnableOpenWWFromIconClick() {
        return sEnableOpenWWFromIconClick;
    }
	
	public static YWChannelAdapter getInstance() {
		return mInstance;
	}
	
	/**
	 * 设置SesssionService
	 * @param sessionService
	 */
	public void setSesssionService(SessionService sessionService) {
		mSessionService = sessionService;
	}
	
	/**
	 * userId
	 */
	@Override
	public String getOpenId() {
		if (null != mSessionService) {
			return ((Session) mSessionService.getSession().data).getUserId();
		}else {
            WxLog.d(TAG, "getOpenId mSessionService is null");
			return "";
		}
	}
	
	/**
	 * sid
	 */
	@Override
	public String getSessionId() {
		if (null != mSessionService) {
			Result<String> result = mSessionService.getSId();
			if (null != result) {
				return result.data;
			}else {
	            WxLog.d(TAG, "getSessionId result is null");
				return "";
			}
		}else {
            WxLog.d(TAG, "getSessionId mSessionService is null");
			return "";
		}
	}
	
	/**
	 * 刷新sid
	 */
	@Override
	public void refresh() {
		if (null != mSessionService) {
			mSessionService.refreshSId();
		}else {
            WxLog.d(TAG, "refresh mSessionService is null");
		}
	}


}
