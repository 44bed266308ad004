/*
 * Service contract reporting whether the device is low end and its level, with an enum pairing
 * each level with a number and a label.
 */
package com.taobao.milavan.service;

import tb.IService;

public interface DeviceService extends IService {
    boolean isLowEndDevice();

    int getDeviceLevel();

    enum DEVICE_SORE_LEVEL {
        HIGH_LEVEL(3, "高性能"),
        MEDIUM_LEVEL(2, "中性能"),
        /**
         * UNKNOW uses -1, outside the 1 to 3 range of the known levels.
         */
        LOW_LEVEL(1, "低性能"), UNKNOW(-1, "未知");
        public int level;
        public String desc;

        private DEVICE_SORE_LEVEL(int level, String desc) {
            this.level = level;
            this.desc = desc;
        }
    }

}
