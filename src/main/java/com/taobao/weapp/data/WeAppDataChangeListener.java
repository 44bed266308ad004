package com.taobao.weapp.data;

import java.util.Map;

/**
 * Told when the data that an api alias names in the shared data pool changes.
 */
public interface WeAppDataChangeListener {

    void onDataChange(Map<String, Object> oldData, Map<String, Object> newData);
}
