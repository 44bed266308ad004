package mtopsdk.mtop.intf;

import mtopsdk.mtop.global.SDKConfig;

/**
 * mtop 初始化前的设置
 */
public class MtopSetting {
    /**
     * @param onlineIndex 线上/预发环境 appKey 在安全图片中的序号
     * @param dailyIndex  日常环境 appKey 序号
     */
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        SDKConfig.getInstance().setGlobalAppKeyIndex(onlineIndex, dailyIndex);
    }

    /**
     * @param xcmdVersion 配置中心 xcmd 版本（av|cv）
     */
    public static void setXcmdVersion(String xcmdVersion) {
        SDKConfig.getInstance().setXcmdVersion(xcmdVersion);
    }
}
