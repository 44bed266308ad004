/*
 * Dispatches source-layer messages by their mWhat code. Most cases send a request through a
 * ResponseWrapperFactory wrapper, then deliver the result either as a new type-13 MspMessage via
 * MsgSubject or through the incoming message's callback. fetchData unpacks the Object[] layout
 * (request bytes, cookie key, URL, optional future list) shared by the 1008, 1021, 1024 and 1026
 * cases. In 1008 and 1021 the URL first passes through UrlUtil.getServerUrl, so a resolved
 * IP-based address can replace it. Codes 1006 and 1015 are re-sent as type 11, and any other code
 * is ignored.
 */
package com.alipay.android.app.source;

import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.IMessageHandlerAdapter;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.source.utils.CookieManager;
import com.alipay.android.app.source.utils.UrlUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

import java.io.IOException;
import java.util.List;

public class SourceMessageHandlerAdapter implements IMessageHandlerAdapter {

    /**
     * 通讯的主入口, params需要以下几个参数： 0、requestData； 1、cookieKey； 2、url； 3、future列表，可选。
     */
    private Object fetchData(Object params, int bizId)
            throws IOException, NetErrorException {
        // Returns null when params is null or has fewer than three entries, and no request is made
        // in that case.
        Object object = null;
        List futureList = null;

        // A non-Object[] params throws ClassCastException; a null entry at index 1 reaches the
        // wrapper as a null cookie key.
        Object[] objectArray = (Object[]) params;
        if (null != objectArray && objectArray.length > 2) { // 至少3个参数
            byte[] requestData = (byte[]) objectArray[0];
            String cookieKey = (null == objectArray[1] ? null
                    : (String) objectArray[1]);
            String url = (String) objectArray[2];
            // A fourth entry is passed on as the future list, while a three-element array, as in
            // the pre-connect case, passes null.
            if (objectArray.length > 3) {
                futureList = (List) objectArray[3];
                object = futureList;
            }
            
            // The wrapper type is chosen from the URL, and whatever it returns is the result of
            // fetchData.
            object = ResponseWrapperFactory.createResponseWrapperFactory(url).fetchResponseData(requestData, cookieKey, url, futureList, bizId);
        }
        
        return object;
    }

    /**
     * Runs synchronously on a pool thread. IOException and NetErrorException from cases 1009 and
     * 1008 propagate to the caller, while 1021, 1024 and 1026 catch their own failures.
     */
    @Override
    public void execute(MspMessage message) throws IOException, NetErrorException {
        LogUtils.w(this.getClass().getSimpleName() + "  msg string "
                + message.toString());
        String host = null;
        // The reply keeps the incoming bizId and is typed 13; mWhat is set per case, and only when
        // a reply is actually sent.
        MspMessage mspMessage = new MspMessage();
        mspMessage.mBizId = message.mBizId;
        mspMessage.mType = 13;
        switch (message.mWhat) {
            case 1009:
                host = (String) message.mObj;
                // Sends an empty body with an empty cookie key and bizId 0 to the host held in
                // mObj, and replies with code 1012.
                mspMessage.mObj = ResponseWrapperFactory.createResponseWrapperFactory(host)
                        .fetchResponseData(new byte[0], "", host, null, 0);
                mspMessage.mWhat = 1012;
                MsgSubject.getInstance().distributeMessage(mspMessage);
                break;

            case 1008:
                Object[] params = (Object[]) message.mObj;
                // host is read only when a fourth (future) entry exists; otherwise host stays null
                // and this case does nothing.
                if (null != params && params.length > 3) {
                    host = (String) params[2];
                }
                // src keeps the unresolved URL so the bizId mapping can be rolled back if the
                // request fails.
                String src = host;
                if (null != params && params.length > 3) {// 有future
                    // With refresh false, only the configured gateway URL is swapped for a cached
                    // or resolved address, and the result is written back into params so fetchData
                    // uses it.
                    host = UrlUtil.getServerUrl(host, String.valueOf(mspMessage.mBizId), false);
                    params[2] = host; 
                    message.mObj = params;
                    try {
                        mspMessage.mObj = fetchData(message.mObj, mspMessage.mBizId);
                    } catch (IOException e) {
                        // On an I/O failure the bizId is pointed back at the original URL, and
                        // removeIPCache is given both the original and resolved URLs before the
                        // exception is rethrown.
                        UrlUtil.updateUrl(String.valueOf(mspMessage.mBizId), src);
                        MspAssistUtil.removeIPCache(src, host);
                        throw e;
                    }
                    mspMessage.mWhat = 1011;
                    MsgSubject.getInstance().distributeMessage(mspMessage);
                }
                break;
            case 1021: // 预连接
            	try {
                    // Only the pre-link cookie is cleared, because the key is null. When mObj is
                    // null, host is still null here, so getServerUrl substitutes the configured
                    // gateway URL.
                    CookieManager.clearCookie(null);
                	String url = message.mObj != null ? message.mObj.toString() : host;
                	url = UrlUtil.getServerUrl(url, null, true);
                	// The fixed body goes to test.htm in place of gateway.do, and with three
                	// entries no future list is passed; errors are only logged.
                	fetchData(new Object[]{"pre-connect".getBytes(), null, url.replace("gateway.do", "test.htm")}, mspMessage.mBizId);
            	} catch (Throwable e) {
            		LogAgent.UC_JJ_11(e, false);
            		LogUtils.printExceptionStackTrace(e);
            	}
            	break;
            case 1024:
            	try {
                    Object obj = fetchData(message.mObj, mspMessage.mBizId);
                    
                    // A fresh message carries the caller's callback along with the result, and
                    // failures go to that callback as the exception instead of being thrown.
                    mspMessage = new MspMessage();
                    mspMessage.mBizId = message.mBizId;
                    mspMessage.mWhat = 1025;
                    mspMessage.mType = 13;
                    
                    mspMessage.mCallback = message.mCallback;
                    mspMessage.mObj = obj;
                    MsgSubject.getInstance().distributeMessage(mspMessage);
            	} catch (Exception e) {
            		if (message.mCallback != null) {
                        message.mCallback.onMessageExecute(e);
            		}
            	}
            	break;
            case 1026:
            	try {
                    // Unlike 1024, the result goes straight to the callback with no broadcast, so
                    // without a callback both result and error are dropped.
                    Object obj = fetchData(message.mObj, mspMessage.mBizId);
                    
                    if (message.mCallback != null) {
                        message.mCallback.onMessageExecute(obj);
            		}
            	} catch (Exception e) {
            		if (message.mCallback != null) {
                        message.mCallback.onMessageExecute(e);
            		}
            	}
            	break;
            	
            case 1027:
            	String dnsIp = (String) message.mObj;
            	if (!TextUtils.isEmpty(dnsIp) && UrlUtil.isIp(dnsIp)) {
            		GlobalConstant.EXTERNAL_PROVIDED_HTTP_URL = "http://" + dnsIp + "/gateway.do";
            		// refresh is true and bizId is null, so the resolved URL is stored in the
            		// pre-link slot of UrlUtil.
            		host = UrlUtil.getServerUrl(GlobalConstant.EXTERNAL_PROVIDED_HTTP_URL, null, true);
            	}
            	LogUtils.d("getServerUrl后地址:" + host);
            	LogAgent.UC_JJ_12(GlobalConstant.APPID, "doSetDnsIP", dnsIp, GlobalContext.getInstance().getTradeNo());
            	break;
			case 1006:
			case 1015:
				// The incoming message itself, not a copy, is retyped to 11 and redistributed.
				message.mType = 11;
				MsgSubject.getInstance().distributeMessage(message);
				break;
            default:
                break;
        }
    }
}
