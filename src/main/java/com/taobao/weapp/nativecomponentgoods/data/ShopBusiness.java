/*
 * Wraps RemoteBusiness to send one mtop request. A caller first registers a callback with
 * addListener or setRemoteBaseListener, then calls startRequest with an IMTOPDataObject and the
 * class the response is parsed into. The MtopListener wins over the IRemoteBaseListener; with
 * neither set, the request goes out with no listener. destory drops the IRemoteBaseListener and
 * the current RemoteBusiness but leaves the MtopListener in place.
 */
package com.taobao.weapp.nativecomponentgoods.data;

import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;

public class ShopBusiness {

    private RemoteBusiness mRemoteBusiness;    // 远程请求数据对象
    protected IRemoteBaseListener mRequestListener;
    protected MtopListener mMtopListener;

    public void setRemoteBaseListener(IRemoteBaseListener listener) {
        mRequestListener = listener;
    }

    /**
     * 获取信息
     *
     * @param hashCode    请求上下文
     * @param requestType 请求类型
     * @param obj         发起请求dataObject
     * @param clazzName   outDataObject
     */
    public void startRequest(Object hashCode, int requestType, Object obj, Class<?> clazzName) {
        // Anything that is not an IMTOPDataObject, null included, is ignored: no request is sent
        // and no callback fires.
        if (obj != null && obj instanceof IMTOPDataObject) {
            // A new RemoteBusiness is built on every call and replaces the previous one in
            // mRemoteBusiness.
            mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), (IMTOPDataObject) obj, TaoHelper.getTTID())
                    .reqContext(hashCode)
                    .setBizId(90);
            mRemoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
            // When both listeners are set only the MtopListener is used, and it is both added and
            // registered.
            if(mMtopListener != null){
                mRemoteBusiness.addListener(mMtopListener);
                mRemoteBusiness.registeListener(mMtopListener);
            }else if (mRequestListener != null) {
                mRemoteBusiness.registeListener(mRequestListener);
            }

            long st = System.currentTimeMillis();
            mRemoteBusiness.startRequest(requestType, clazzName);
            long et = System.currentTimeMillis();
            String test = "startRequest time-->"+(et-st);
        }
    }

    /**
     * 添加回调监听
     */
    public void addListener(MtopListener listener) {
        mMtopListener = listener;
    }


    public void destory() {
        mRequestListener = null;
        mRemoteBusiness = null;
    }

    /**
     * The same method name always gives the same int because it is the name's hash; null gives 0,
     * and two different names can collide.
     */
    public static int getRequestType(String methodName) {
        return methodName == null ? 0 : methodName.hashCode();
    }
}
