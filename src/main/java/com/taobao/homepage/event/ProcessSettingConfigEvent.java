/*
 * Wraps a settings-config result under event id 50006; getParam returns null, so subscribers reach
 * the payload only through getResult.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;
import com.taobao.homepage.request.SettingConfigResult;

/**
 * 从getSettingConfig获取到配置后，
 * 通过本event，根据设置中心的配置更新一些存储开关，handle部分配置内容
 */
public class ProcessSettingConfigEvent implements Event {

    private SettingConfigResult result;

    public ProcessSettingConfigEvent(SettingConfigResult result) {
        this.result = result;
    }

    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50006;
    }

    public SettingConfigResult getResult(){
        return this.result;
    }
}
