/*
 * Holds incremental config state for the main process: the current item and ID lists plus update
 * and dirty flags. instance() picks the implementation by process, returning
 * ConfigIncrementalSubAdapter outside the main process and a single lazily built instance of this
 * class inside it, so callers use the same interface either way. The two lists are kept
 * independently; nothing here ties an item to its ID.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.Monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对管理器的状态信息数据
 */
@Monitor.TargetClass
public class ConfigIncrementalInfoManager implements IConfigIncrementalInfo {
    public static IConfigIncrementalInfo instance() {
        if (!PopLayer.getReference().isMainProcess()) {
            return ConfigIncrementalSubAdapter.instance();
        } else {
            return SingletonHolder.instance;
        }
    }

    /**
     * Copy-on-write lists let readers iterate the returned list while other threads add or remove
     * entries.
     */
    @Monitor.TargetField(name = "incremental_config_set")
    private List<String> mCurrentConfigSet = new CopyOnWriteArrayList<>();
    @Monitor.TargetField(name = "incremental_config_items")
    private List<BaseConfigItem> mCurrentConfigItems = new CopyOnWriteArrayList<>();
    /**
     * Two separate flags so an update task and an init task each clear only their own;
     * isUpdatingConfig reports true while either is set.
     */
    private volatile boolean mIsUpdateTaskUpdating = false;
    private volatile boolean mIsInitConfigTaskUpdating = false;

    private volatile boolean mIsDirty = false;

    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        // Returns the live list, not a copy, so changes made through it affect this state.
        return mCurrentConfigItems;
    }

    @Override
    public void addCurrentConfigItem(BaseConfigItem item) {
        mCurrentConfigItems.add(item);
    }

    @Override
    public void removeCurrentConfigItem(BaseConfigItem item) {
        mCurrentConfigItems.remove(item);
    }

    @Override
    public void clearCurrentConfigItems() {
        mCurrentConfigItems.clear();
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return mCurrentConfigSet;
    }

    @Override
    public void addCurrentConfigId(String configID) {
        mCurrentConfigSet.add(configID);
    }

    @Override
    public void removeCurrentConfigId(String configID) {
        mCurrentConfigSet.remove(configID);
    }

    @Override
    public void clearCurrentConfigIds() {
        mCurrentConfigSet.clear();
    }

    @Override
    public boolean isUpdatingConfig() {
        return mIsUpdateTaskUpdating || mIsInitConfigTaskUpdating;
    }

    @Override
    public boolean isDirty() {
        return mIsDirty;
    }

    @Override
    public void setIsUpdateTaskUpdating(boolean isUpdateTaskUpdating) {
        this.mIsUpdateTaskUpdating = isUpdateTaskUpdating;
    }

    @Override
    public void setIsInitConfigTaskUpdating(boolean isInitConfigTaskUpdating) {
        this.mIsInitConfigTaskUpdating = isInitConfigTaskUpdating;
    }

    @Override
    public void setIsDirty(boolean isDirty) {
        this.mIsDirty = isDirty;
    }

    /**
     * Holder idiom: the instance is built on first access to the holder, which happens in the
     * main-process branch of instance().
     */
    private static class SingletonHolder {
        private static IConfigIncrementalInfo instance = new ConfigIncrementalInfoManager();
    }

}
