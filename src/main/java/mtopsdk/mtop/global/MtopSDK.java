/*
 * Turns the SDK's log printing on or off through TBSdkLog.
 */
package mtopsdk.mtop.global;

import mtopsdk.common.util.TBSdkLog;

/**
 * mtopsdk 全局开关
 */
public class MtopSDK {
    public static void setLogSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
    }
}
