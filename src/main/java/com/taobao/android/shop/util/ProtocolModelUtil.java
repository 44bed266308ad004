/*
 * Reads the payload and its target id from a LoftModel. The target id lookup goes through the
 * payload lookup, so a null model or a null payload yields null rather than an exception.
 */
package com.taobao.android.shop.util;

import com.taobao.android.shop.features.homepage.protocol.model.LoftModel;
import com.taobao.android.shop.features.homepage.protocol.model.LoftModel.LoftPayload;

/**
 * @descrption 特殊协议等model相关的工具类
 */

public class ProtocolModelUtil {

    /**
     * 获取TargetId
     * 
     * @param loftModel
     * @return
     */
    public static String getTargetIdFromLoftModel(LoftModel loftModel) {
        String sRet = null;

        do {
            LoftPayload loftPayload = getLoftPayLoadFromLoftModel(loftModel);
            if (loftPayload == null) {
                break;
            }

            // The id is returned as stored, and may itself be null or empty; it is not checked
            // here.
            sRet = loftPayload.targetId;
        } while (false);

        return sRet;
    }

    /**
     * 获取loftpayload
     * 
     * @param loftModel
     * @return
     */
    public static LoftPayload getLoftPayLoadFromLoftModel(LoftModel loftModel) {
        LoftPayload pRet = null;

        do {
            if (loftModel == null) {
                break;
            }

            pRet = loftModel.loftPayload;
        } while (false);

        return pRet;
    }
}
