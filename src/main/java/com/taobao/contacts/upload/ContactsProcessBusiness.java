/*
 * Uploads a contacts string to the server in one blocking MTOP call and reports the outcome.
 * syncUploadContacts wraps the string in an upload request and sends it by POST without showing a
 * login UI. It picks the protocol from the configured API base URL and parses the body only when
 * the API succeeds. Each call ends by committing a success or failure alarm to AppMonitor.
 */
package com.taobao.contacts.upload;

import android.content.Context;
import android.taobao.mulitenv.GlobalApiBaseUrl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.contacts.data.request.ComTaobaoMclContactsUploadcontactsRequest;
import com.taobao.contacts.data.response.ComTaobaoMclContactsUploadcontactsResponse;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 上传数据
 */
public class ContactsProcessBusiness {
    /**
     * Context handed to RemoteBusiness.build on every upload.
     */
    private Context mContext;

    public ContactsProcessBusiness(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Returns the parsed response, or null on any failure; object becomes the request context and
     * infoList the request's contacts field.
     */
    public ComTaobaoMclContactsUploadcontactsResponse syncUploadContacts(Object object, String infoList) {
        ComTaobaoMclContactsUploadcontactsRequest request = new ComTaobaoMclContactsUploadcontactsRequest();
        request.setContacts(infoList);


        RemoteBusiness business = (RemoteBusiness) RemoteBusiness.build(mContext, request, TaoHelper.getTTID())
                .showLoginUI(false).reqContext(object).reqMethod(MethodEnum.POST);

        business.setBizId(37);
        // Only a base URL containing "waptest" gets plain HTTP; every other URL gets HTTPSECURE,
        // and a URL containing both "waptest" and "wapa" matches the first test.
        if(GlobalApiBaseUrl.getApiBaseUrl().indexOf("waptest")>=0){
            business.protocol(ProtocolEnum.HTTP);
        }else if(GlobalApiBaseUrl.getApiBaseUrl().indexOf("wapa")>=0){
            business.protocol(ProtocolEnum.HTTPSECURE);
        }else{
            business.protocol(ProtocolEnum.HTTPSECURE);
        }
        ComTaobaoMclContactsUploadcontactsResponse response = null;
        // Set true only on API success, and it alone chooses between the success and failure
        // alarms.
        boolean mLastNetworkStateOk = false;
        MtopResponse mResponse = business.syncRequest();
        if (mResponse.isApiSuccess()) {
            BaseOutDo baseOutDo = MtopConvert.jsonToOutputDO(
                    mResponse.getBytedata(), ComTaobaoMclContactsUploadcontactsResponse.class);
            // A body that converts to another type leaves response null, but the call still counts
            // as a success.
            if (baseOutDo instanceof ComTaobaoMclContactsUploadcontactsResponse)
                response = (ComTaobaoMclContactsUploadcontactsResponse) baseOutDo;

            mLastNetworkStateOk = true;
        } else if (mResponse.isSessionInvalid()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.isSystemError()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.isNetworkError()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.isExpiredRequest()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.is41XResult()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.isApiLockedResult()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else if (mResponse.isMtopSdkError()) {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        } else {
            String msg = mResponse.getRetCode() + " : " + mResponse.getRetMsg();
        }
        if (mLastNetworkStateOk) {
            AppMonitor.Alarm.commitSuccess("ContactsShare", "UploadContacts");
        } else {
            // The failure alarm records the MTOP return code and message under the same
            // ContactsShare/UploadContacts pair as the success alarm.
            if (mResponse != null)
                AppMonitor.Alarm.commitFail("ContactsShare", "UploadContacts", mResponse.getRetCode(), mResponse.getRetMsg());
            else
                AppMonitor.Alarm.commitFail("ContactsShare", "UploadContacts", "null response", "未知错误");
        }
        return response;
    }
}
