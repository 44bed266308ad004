/*
 * Implements IConfigIncrementalInfo for processes other than the main one by forwarding every call
 * to the PopAidlInfoManager singleton. It keeps no state of its own, so what each getter returns
 * and what each setter changes depend wholly on PopAidlInfoManager.
 * ConfigIncrementalInfoManager.instance() hands out this class's single instance when not in the
 * main process.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.poplayer.aidlManager.PopAidlInfoManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

public class ConfigIncrementalSubAdapter implements IConfigIncrementalInfo {
    public static ConfigIncrementalSubAdapter instance() {
        return ConfigIncrementalSubAdapter.SingletonHolder.instance;
    }

    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        // Fetched afresh from PopAidlInfoManager on each call; the list is not cached here.
        return PopAidlInfoManager.instance().getPageIncrementCurrentConfigItems();
    }

    @Override
    public void addCurrentConfigItem(BaseConfigItem item) {
        PopAidlInfoManager.instance().addPageIncrementCurrentConfigItem(item);
    }

    @Override
    public void removeCurrentConfigItem(BaseConfigItem item) {
        PopAidlInfoManager.instance().removePageIncrementCurrentConfigItem(item);
    }

    @Override
    public void clearCurrentConfigItems() {
        PopAidlInfoManager.instance().clearPageIncrementCurrentConfigItems();
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return PopAidlInfoManager.instance().getIncrementCurrentConfigSet();
    }

    @Override
    public void addCurrentConfigId(String configID) {
        PopAidlInfoManager.instance().addPageIncrementCurrentConfigId(configID);
    }

    @Override
    public void removeCurrentConfigId(String configID) {
        PopAidlInfoManager.instance().removePageIncrementCurrentConfigId(configID);
    }

    @Override
    public void clearCurrentConfigIds() {
        PopAidlInfoManager.instance().clearPageIncrementCurrentConfigIds();
    }

    @Override
    public boolean isUpdatingConfig() {
        // Unlike the main-process class, the combined updating state comes from PopAidlInfoManager
        // rather than from OR-ing two local flags.
        return PopAidlInfoManager.instance().isIncrementUpdatingConfig();
    }

    @Override
    public boolean isDirty() {
        return PopAidlInfoManager.instance().isIncrementDirty();
    }

    @Override
    public void setIsUpdateTaskUpdating(boolean isUpdateTaskUpdating) {
        PopAidlInfoManager.instance().setIsUpdateTaskUpdating(isUpdateTaskUpdating);
    }

    @Override
    public void setIsInitConfigTaskUpdating(boolean isInitConfigTaskUpdating) {
        PopAidlInfoManager.instance().setIsInitConfigTaskUpdating(isInitConfigTaskUpdating);
    }

    @Override
    public void setIsDirty(boolean isDirty) {
        PopAidlInfoManager.instance().setIsDirty(isDirty);
    }

    /**
     * Built once, on the first call to instance().
     */
    private static class SingletonHolder {
        private static ConfigIncrementalSubAdapter instance = new ConfigIncrementalSubAdapter();
    }
}
