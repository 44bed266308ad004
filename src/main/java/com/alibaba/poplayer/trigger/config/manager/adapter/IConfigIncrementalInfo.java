/*
 * Defines the incremental config state shared by ConfigIncrementalInfoManager in the main process
 * and ConfigIncrementalSubAdapter elsewhere: lists of current items and IDs edited one entry at a
 * time, two updating flags and a dirty flag.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.Monitor;

import java.util.List;

@Monitor.TargetClass
public interface IConfigIncrementalInfo {
    List<BaseConfigItem> getCurrentConfigItems();

    void addCurrentConfigItem(BaseConfigItem item);

    void removeCurrentConfigItem(BaseConfigItem item);

    void clearCurrentConfigItems();

    List<String> getCurrentConfigSet();

    void addCurrentConfigId(String configID);

    void removeCurrentConfigId(String configID);

    void clearCurrentConfigIds();

    /**
     * Reports the update and init flags together; the two setters below write them separately.
     */
    boolean isUpdatingConfig();

    boolean isDirty();

    void setIsUpdateTaskUpdating(boolean isUpdateTaskUpdating);

    void setIsInitConfigTaskUpdating(boolean isInitConfigTaskUpdating);

    void setIsDirty(boolean isDirty);
}
