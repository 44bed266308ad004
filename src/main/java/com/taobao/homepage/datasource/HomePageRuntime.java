/*
 * Holds process-wide home page runtime values on a single enum constant. Each value sits in a
 * RuntimeArg that starts with a default: HTao degrade true, HTao-now false, right icon config and
 * remind item ids null. Setters replace the value in place, and getters hand out the wrapper
 * itself. RecommendDataSource reads the remind item ids when a remind tip click triggers a
 * recommendation request.
 */
package com.taobao.homepage.datasource;

import com.taobao.homepage.business.getconfig.SettingConfig;

import java.util.Map;

/**
 * home运行时数据
 */
public enum HomePageRuntime {

    INSTANCE ;

    public String toastMsg;


    private RuntimeArg<Boolean> isHTaoDegradeArg = new RuntimeArg<Boolean>(true);

    public RuntimeArg<Boolean> getHTaoDegradeArg() {
        return isHTaoDegradeArg;
    }

    public void setHTaoDegrade(boolean isHTaoDegrade) {
        this.isHTaoDegradeArg.setData(isHTaoDegrade);;
    }

    private RuntimeArg<Boolean> isHtaoNowArg = new RuntimeArg<>(false);

    public RuntimeArg<Boolean> getIsHtaoNowArg() {
        return isHtaoNowArg;
    }

    public void setIsHtaoNow(boolean isHtaoNow) {
        this.isHtaoNowArg.setData(isHtaoNow);
    }

    private RuntimeArg<Map<String /*name*/, SettingConfig>> rightIconConfig = new RuntimeArg(null);

    public RuntimeArg<Map<String /*name*/, SettingConfig>> getRightIconConfig() {
        return rightIconConfig;
    }

    public void setRightIconConfig(Map<String, SettingConfig> config) {
        this.rightIconConfig.setData(config);
    }

    private RuntimeArg<String> remindItemIds = new RuntimeArg<>(null);
    public RuntimeArg<String> getRemindItemIds() {
        return remindItemIds;
    }

    public void setRemindItemIds(String itemIds) {
        this.remindItemIds.setData(itemIds);
    }

    /**
     * 数据请求中
     */
    public boolean isRequesting = false;
    public boolean isNeedScrollToR4U = false;


    /**
     * Wraps one value. setData is package-private, so only classes in this package can change it,
     * while getData is public.
     */
    public static class RuntimeArg <T> {
        private T data;
        private boolean isSet;
        RuntimeArg (T data) {
            this.isSet = false;
            this.data = data;
        }

        public T getData() {
            return data;
        }

        void setData(T data) {
            this.isSet = true;
            this.data = data;
        }
    }
}
