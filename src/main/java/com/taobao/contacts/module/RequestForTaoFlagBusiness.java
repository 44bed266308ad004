/*
 * Starts the contacts tag lookup. It wraps a contact list string in a
 * ComTaobaoRedbullContactsGettaotagRequest, builds a RemoteBusiness call with the given listener,
 * and starts it under a request code chosen from updateRange. The CountString overload unpacks
 * catString and count and delegates to the String overload. For a full update it also opens a
 * tracking event when a user is logged in.
 */
package com.taobao.contacts.module;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.contacts.data.member.CountString;
import com.taobao.contacts.data.request.ComTaobaoRedbullContactsGettaotagRequest;
import com.taobao.contacts.data.response.ComTaobaoRedbullContactsGettaotagResponse;
import com.taobao.login4android.api.Login;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Properties;

import mtopsdk.mtop.common.MtopListener;

public class RequestForTaoFlagBusiness {

    /**
     * These are the request codes passed to startRequest, one for each updateRange value 0, 1 and
     * 2.
     */
    public static final int GET_TAO_FLAG = 0x10;
    public static final int GET_TAO_FLAG_RECENT_ONLY = 0x11;
    public static final int GET_TAO_FLAG_PARTIAL = 0x12;

    private Context mContext;

    private static final String TAG = "RequestForTaoFlagBusiness";

    public RequestForTaoFlagBusiness(Context context) {
        mContext = context;
    }

    public void requestForTaoFlag(CountString countString, int updateRange, IRemoteListener callBack) {
        // A null CountString returns without making any request or calling the callback.
        if(null == countString) {
            return;
        }

        requestForTaoFlag(countString.catString, updateRange, countString.count, callBack);
    }

    public void requestForTaoFlag(String contactsList, int updateRange, int count, IRemoteListener callBack) {
        String logMessage = "requestForTaoFlag contactsList=" + contactsList + " updateRange=" + updateRange;

        // A null or empty list returns before a RemoteBusiness is built, so callBack is never
        // registered or called.
        if(contactsList == null || contactsList.isEmpty()) {
            return;
        }

        ComTaobaoRedbullContactsGettaotagRequest request = new ComTaobaoRedbullContactsGettaotagRequest();
        request.setContactsList(contactsList);

        // callBack is cast to MtopListener, so the object passed in must implement that type too,
        // or this line throws ClassCastException.
        RemoteBusiness business = RemoteBusiness.build(mContext,request, TaoApplication.getTTID()).registeListener((MtopListener)callBack);
        business.setBizId(37);
        // updateRange: 0 = all, 1 = recent only, 2 = partial
        if(updateRange == 1) {
            business.startRequest(GET_TAO_FLAG_RECENT_ONLY, ComTaobaoRedbullContactsGettaotagResponse.class);
        } else if(updateRange == 2){
            business.startRequest(GET_TAO_FLAG_PARTIAL, ComTaobaoRedbullContactsGettaotagResponse.class);
        } else if(updateRange == 0) {
            // The event is recorded only when Login returns a non-empty user id. count is sent as
            // text, so 250 becomes "250".
            if (!TextUtils.isEmpty(Login.getUserId())) {
                Properties pro = new Properties();
                pro.setProperty("userId", Login.getUserId());
                pro.setProperty("count", String.valueOf(count));
                TBS.Ext.commitEventBegin("Contacts_Get_TaoTag", pro);
            }
            business.startRequest(GET_TAO_FLAG, ComTaobaoRedbullContactsGettaotagResponse.class);
        }
    }
}
