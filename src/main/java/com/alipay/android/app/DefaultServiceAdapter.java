/*
 * Carries out payment-service calls: payment strings go to PayEntrance, callbacks are registered
 * with TradeManager and, when present, the MspInitAssistService instance. Two binder stubs forward
 * their calls to this adapter through a weak reference and return empty results once it has been
 * collected. payWithURL turns a URL's query into an order string, picking one of two parameter
 * formats from the URL's base. The last trade number passed to Pay is kept for getTradeNo.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.IAlixPayCallback;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class DefaultServiceAdapter implements IServiceAdapter {

    /**
     * Set only by Pay; stays null until Pay is first called, and pay, manager and payWithURL leave
     * it unchanged.
     */
    private String mTradeNo = null;

    @Override
    public String Pay(String tradeNo, String externToken, String partner) throws RemoteException {
        // Each value goes inside double quotes: Pay("T1", "E2", "P3") builds
        // trade_no="T1"&extern_token="E2"&partner="P3" followed by the fixed app_name pair.
        String paramStr = String.format("trade_no=\"%s\"&extern_token=\"%s\"&partner=\"%s\"&app_name=\"tb\"", tradeNo, externToken, partner);
        mTradeNo = tradeNo;
        // The trade number is stored globally as well before the payment starts, so it is set even
        // if PayEntrance.pay fails.
        GlobalContext.getInstance().setmTradeNo(tradeNo);
        return PayEntrance.pay(paramStr);
    }

    @Override
    public String test() throws RemoteException {
        return "OK";
    }

    @Override
    public void registerCallback(final IRemoteServiceCallback cb) throws RemoteException {
        if(cb != null) {
            // A null callback is ignored; otherwise one wrapper forwards its three methods to the
            // caller's callback and the same wrapper is registered in both places.
            IRemoteCallback callback = new IRemoteCallback() {

                @Override
                public void startActivity(String arg1, String arg2, int arg3, Bundle arg4) throws RemoteException {
                    cb.startActivity(arg1, arg2, arg3, arg4);
                }

                @Override
                public void payEnd(boolean arg0, String arg1) throws RemoteException {
                    cb.payEnd(arg0, arg1);
                }

                @Override
                public boolean isHideLoadingScreen() throws RemoteException {
                    return cb.isHideLoadingScreen();
                }
            };

            TradeManager.getInstance().registerRemoteCallback(callback);
            MspInitAssistService sdk = MspInitAssistService.getMspInstance();
            if(sdk != null){
                sdk.registerCallback(callback);
            }
        }
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
        // The argument is not used: whatever remote callback is registered is removed from both
        // places.
        TradeManager.getInstance().removeRemoteCallback();
        MspInitAssistService sdk = MspInitAssistService.getMspInstance();
        if(sdk != null){
            sdk.unregisterCallback();
        }
    }

    /**
     * Exposes the single-string payment interface; each call checks the weak reference and returns
     * "", false or nothing once the adapter is gone.
     */
    public class AlixPayServiceStub extends IAlixPay.Stub {

        private WeakReference<IServiceAdapter> serviceAdapter;
        
        public AlixPayServiceStub(IServiceAdapter serviceAdapter) {
            this.serviceAdapter = new WeakReference<IServiceAdapter>(serviceAdapter);
        }

        @Override
        public String Pay(String arg0) throws RemoteException {
            // The raw order string is passed to pay(String) unchanged, not to the three-argument
            // Pay.
            return serviceAdapter.get() != null ? serviceAdapter.get().pay(arg0) : "";
        }

        @Override
        public String test() throws RemoteException {
            return serviceAdapter.get() != null ? serviceAdapter.get().test() : "";
        }

        @Override
        public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().registerCallback(callback);
            }
        }

        @Override
        public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().unregisterCallback(callback);
            }
        }

        @Override
        public String prePay(String arg0) throws RemoteException {
            return serviceAdapter.get() != null ? serviceAdapter.get().prePay(arg0) : "";
        }

        @Override
        public void deployFastConnect() {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().deployFastConnect();
            }
        }

        @Override
        public boolean manager(String arg0) throws RemoteException {
            return serviceAdapter.get() != null ? serviceAdapter.get().manager(arg0) : false;
        }
    }

    /**
     * Exposes the three-argument payment interface with the same weak-reference fallback to "" or
     * no action.
     */
    public class AliPayServiceStub extends IAliPay.Stub{

        private WeakReference<IServiceAdapter> serviceAdapter;
        
        public AliPayServiceStub(IServiceAdapter serviceAdapter) {
            this.serviceAdapter = new WeakReference<IServiceAdapter>(serviceAdapter);
        }

        @Override
        public String Pay(String arg0, String arg1, String arg2) throws RemoteException {
            return serviceAdapter.get() != null ? serviceAdapter.get().Pay(arg0, arg1, arg2) : "";
        }

        @Override
        public String test() throws RemoteException {
            return serviceAdapter.get() != null ? serviceAdapter.get().test() : "";
        }

        @Override
        public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().registerCallback(callback);
            }
        }

        @Override
        public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().unregisterCallback(callback);
            }
        }

        @Override
        public void deployFastConnect() {
            if(serviceAdapter.get() != null) {
                serviceAdapter.get().deployFastConnect();
            }
        }
        
    }

    @Override
    public void deployFastConnect() {

    }

    @Override
    public String pay(String arg0) throws RemoteException {
        return PayEntrance.pay(arg0);
    }

    @Override
    public String prePay(String arg0) throws RemoteException {
        return "";
    }

    @Override
    public boolean manager(String arg0) throws RemoteException {
        String paramStr = arg0;
        if(!TextUtils.isEmpty(arg0)){
            // A non-empty string gets a bizcontext pair appended; a null or empty string is passed
            // on unchanged.
            paramStr = arg0+"&bizcontext=\"{\"biz_type\":\"payment_setting\"}\"";
        }
        PayEntrance.pay(paramStr);
        // Returns true whatever the payment call produced.
        return true;
    }

    @Override
    public String payWithURL(String arg0) throws RemoteException {
        String orderInfo = null;

        try{
            // Splits at the first '?' into base URL and query; a URL without '?' fails on param[1]
            // and ends in the params error result.
            String[] param = arg0.split("\\?");

            // A base URL that contains neither accepted keyword throws here and also yields the
            // params error result.
            if(!isSupportedUrl(param[0])){
                throw new MalformedURLException();
            }

            String[] args = param[1].split("&");

            // The order info is built from the raw query values; they are not URL-decoded.
            orderInfo = getOrderInfoFromUrl(param[0], args);

            orderInfo = pay(orderInfo);
        }catch (Exception e){
            // Any exception on the way, including one from pay, gives the same
            // Result.getParamsError() value.
            orderInfo = Result.getParamsError();
        }

        return orderInfo;
    }

    private String getOrderInfoFromUrl(String url, String[] args) {
        // A base URL containing the first keyword that isSupportedUrl checks uses the sid/trade_no
        // format; every other supported URL uses the signStr format.
        if(url.contains("alipay")){
            return getOrderInfoFromAlipayParams(args);
        }

        return getOrderInfoFromTaobaoParams(args);
    }

    private String getOrderInfoFromTaobaoParams(String[] args){
        String orderInfo = null;
        int length = args.length;
        for(int i = 0; i < length; i++){
            String arg = args[i];
            // Only a parameter whose name is exactly signStr matches; with query "a=1&signStr=abc"
            // the result is "abc", and null when no such parameter exists.
            if(arg.startsWith("signStr=")){
                int index = arg.indexOf("signStr=");

                // index is always 0 here because startsWith already matched, so the value is
                // everything after the prefix, including any further '=' signs.
                orderInfo = arg.substring(index
                        + "signStr=".length());
                break;
            }
        }

        return orderInfo;
    }

    private String getOrderInfoFromAlipayParams(String[] args) {
        String orderInfo = null;
        String sid = null;
        String trade_no = null;
        String appevn = null;
        String payPhaseId = null;

        int length = args.length;
        for(int i = 0; i < length; i++){
            // When a name appears more than once, the last value wins; unknown parameters are
            // skipped.
            String arg = args[i];

            if(arg.startsWith("sid=")){
                int index = arg.indexOf("sid=");

                sid = arg.substring(index
                        + "sid=".length());
                continue;
            }

            if(arg.startsWith("trade_no=")){
                int index = arg.indexOf("trade_no=");

                trade_no = arg.substring(index
                        + "trade_no=".length());
                continue;
            }

            if(arg.startsWith("appevn=")){
                int index = arg.indexOf("appevn=");

                appevn = arg.substring(index
                        + "appevn=".length());
                continue;
            }

            if(arg.startsWith("payPhaseId=")){
                int index = arg.indexOf("payPhaseId=");

                payPhaseId = arg.substring(index
                        + "payPhaseId=".length());
                continue;
            }
        }

        // A missing sid or trade_no is joined in as the text null; sid=s1&trade_no=t9 gives
        // extern_token="s1"&trade_no="t9" followed by the fixed app_name and partner pairs.
        orderInfo = "extern_token=" + "\"" + sid + "\"";
        orderInfo += "&";
        orderInfo += "trade_no" + "=" + "\"" + trade_no + "\"";
        orderInfo += "&";
        orderInfo += "app_name" + "=" + "\"" + "tb" + "\"";
        orderInfo += "&";
        orderInfo += "partner" + "=" + "\"" + "TAOBAO_PARTNER_ORDER" + "\"";
        // appevn and payPhaseId are added only when present and non-empty, after the fixed pairs.
        if(!TextUtils.isEmpty(appevn)){
            orderInfo += "&";
            orderInfo += "appevn" + "=" + "\"" + appevn + "\"";
        }

        if(!TextUtils.isEmpty(payPhaseId)){
            orderInfo += "&";
            orderInfo += "payPhaseId" + "=" + "\"" + payPhaseId + "\"";
        }

        return orderInfo;
    }

    private boolean isSupportedUrl(String baseUrl) {
        // A plain substring test, so the keyword may appear anywhere in the base URL, host or
        // path.
        return baseUrl.contains("alipay") || baseUrl.contains("taobao");
    }

    @Override
    public boolean checkAccountIfExist() throws RemoteException {
        // 判断设备上是否存在tid
        return !TextUtils.isEmpty(TidInfo.getTidInfo().getTid());
    }

    @Override
    public void registerCallback(final IAlixPayCallback cb) throws RemoteException {
        if(cb != null) {
            IAlipayCallback callback = new IAlipayCallback() {

                @Override
                public void startActivity(String arg1, String arg2, int arg3, Bundle arg4) throws RemoteException {
                    cb.startActivity(arg1, arg2, arg3, arg4);
                }
            };

            TradeManager.getInstance().registerCallback(callback);
            MspInitAssistService sdk = MspInitAssistService.getMspInstance();
            if(sdk != null){
                sdk.registerCallback(callback);
            }
        }
    }

    @Override
    public void unregisterCallback(IAlixPayCallback callback) throws RemoteException {
        TradeManager.getInstance().unregisterAlipayCallback();
        MspInitAssistService sdk = MspInitAssistService.getMspInstance();
        if(sdk != null){
            sdk.unregisterAlipayCallback();
        }
    }

    @Override
    public String loadTID() throws RemoteException {
        // The tid is returned only when SDK_TYPE equals this constant; every other SDK type gets
        // null.
        return "AliChannelInfo".equals(GlobalConstant.SDK_TYPE) ? TidInfo.getTidInfo().getTid() : null;
    }

    @Override
    public String getTradeNo() {
        return mTradeNo;
    }

    @Override
    public IBinder getAlipayBinder() {
        // Each call returns a new stub that holds this adapter only weakly, so the binder does not
        // keep the adapter alive.
        return new AliPayServiceStub(this);
    }

    @Override
    public IBinder getAlixpayBinder() {
        return new AlixPayServiceStub(this);
    }

    @Override
    public IBinder getSdkpayBinder() {
        // Uses the SDK instance rather than the one used for callback registration, and returns
        // null when no such instance exists.
        MspInitAssistService sdk = MspInitAssistService.getSdkInstance();
        if (sdk != null) {
            return sdk.getSdkAlixPayStub(this);
        }

        return null;
    }

}
