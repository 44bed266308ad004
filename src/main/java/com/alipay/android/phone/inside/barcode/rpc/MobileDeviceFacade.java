package com.alipay.android.phone.inside.barcode.rpc;

import com.alipay.android.phone.inside.barcode.rpc.otp.InitDeviceResultPB;
import com.alipay.android.phone.inside.barcode.rpc.otp.MobileTokenReq2PB;
import com.alipay.inside.mobile.framework.service.annotation.OperationType;
import com.alipay.inside.mobile.framework.service.annotation.SignCheck;

/**
 * 支持otp的rpc服务
 */
public interface MobileDeviceFacade {

    /**
     * 初始化token
     */
    @OperationType("alipay.mobile.security.apply.initDevice.encrypted.pb2")
    @SignCheck
    public InitDeviceResultPB initDeviceEncrypted2(final MobileTokenReq2PB req);

    /**
     * 动态码失效通知
     */
    @OperationType("alipay.mobilecodec.shakeCode.pb.codeInvalid")
    @SignCheck
    public InvalidRpcResultPB codeInvalid(final InvalidRpcRequestPB req);

}
