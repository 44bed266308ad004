/*
 * Response wrapper for settings-config calls; getData returns the typed SettingConfigResult that
 * SettingConfigClient passes to its listener.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class SettingConfigResultOutDo_ extends BaseOutDo {

    private SettingConfigResult data;

    @Override
    public SettingConfigResult getData() {
        return data;
    }

    public void setData(SettingConfigResult data) {
        this.data = data;
    }
}
