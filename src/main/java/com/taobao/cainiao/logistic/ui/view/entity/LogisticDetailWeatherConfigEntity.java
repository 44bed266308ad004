/*
 * Holds one weather-animation setting, loopOnce, with no parceling or logic.
 */
package com.taobao.cainiao.logistic.ui.view.entity;

import tb.ComponentRegistry;

public class LogisticDetailWeatherConfigEntity {
    //天气配置
    public boolean loopOnce;    //是否循环一次播放而后消失，默认为循环

    static {
        ComponentRegistry.register(1911283980);
    }
}
