/*
 * Adds config-change listeners to the Orange-backed adapter. Each module listener is wrapped in an
 * OConfigListenerExt, stored per group in mListeners and registered with OrangeConfig. Wrapper
 * equality follows the wrapped listener, so unregisterListener can build a fresh wrapper and find
 * the stored one to hand back to Orange. destroy unregisters everything recorded and empties the
 * map. mListeners is a plain HashMap with no locking around it.
 */
package com.taobao.weex.adapter;

import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IConfigModuleAdapter;
import com.alibaba.aliweex.adapter.IConfigModuleListener;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBConfigModuleAdapter extends TBConfigAdapter implements IConfigModuleAdapter {

    /**
     * Maps a group name to the wrappers registered for it. One wrapper instance is shared by every
     * group named in the same registerListener call.
     */
    private Map<String, List<OConfigListenerExt>> mListeners = new HashMap<>();

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        // A null or empty key returns "" without calling Orange, so both the key mapping and
        // defaultValue are skipped.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return super.getConfig(group, key, defaultValue);
    }
    @Override
    public Map<String, String> getConfigs(String group) {
        return super.getConfigs(group);
    }

    @Override
    public void registerListener(String[] group, IConfigModuleListener listener) {
        if (group != null && listener != null) {
            OConfigListenerExt proxyOConfigListener = new OConfigListenerExt(listener);
            for (String g : group) {
                List<OConfigListenerExt> configModuleListeners = mListeners.get(g);
                if (configModuleListeners == null) {
                    configModuleListeners = new ArrayList<>();
                    mListeners.put(g, configModuleListeners);
                }
                // The duplicate check uses wrapper equality, so registering the same listener
                // twice for a group stores it once. The Orange registration below still runs on
                // every call.
                if (!configModuleListeners.contains(proxyOConfigListener)) {
                    configModuleListeners.add(proxyOConfigListener);
                }
            }
            // Registers the single new wrapper for all the given groups in one call.
            OrangeConfig.getInstance().registerListener(group, proxyOConfigListener, true);
        }
    }

    @Override
    public void unregisterListener(String[] group, IConfigModuleListener listener) {
        if (group != null && listener != null) {
            OConfigListenerExt proxyOConfigListener = new OConfigListenerExt(listener);
            for (String g : group) {
                List<OConfigListenerExt> configListeners = mListeners.get(g);
                if (configListeners != null && configListeners.size() > 0) {
                    // indexOf relies on equals to find the wrapper stored earlier. That stored
                    // instance, not the temporary one, is what gets passed to Orange.
                    int index = configListeners.indexOf(proxyOConfigListener);
                    if (index >= 0) {
                        OConfigListenerExt configListener = configListeners.remove(index);
                        // Unregisters one group at a time, and only for groups where a matching
                        // wrapper was recorded.
                        OrangeConfig.getInstance().unregisterListener(new String[]{g}, configListener);
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Walks every recorded group. A wrapper shared by several groups is unregistered once per
        // group.
        for (Map.Entry<String, List<OConfigListenerExt>> entry : mListeners.entrySet()) {
            String key = entry.getKey();
            List<OConfigListenerExt> configModuleListeners = entry.getValue();
            if (configModuleListeners != null) {
                for (OConfigListenerExt tempListener : configModuleListeners) {
                    OrangeConfig.getInstance().unregisterListener(new String[]{key}, tempListener);
                }
            }
        }
        mListeners.clear();
    }

    /**
     * Wraps a module listener; equality follows the wrapped listener so a new
     * wrapper finds the one registered earlier.
     */
    static class OConfigListenerExt implements OConfigListener {

        /**
         * Always non-null for wrappers created in this class, because both register and unregister
         * check the listener for null first.
         */
        private IConfigModuleListener mListener;

        OConfigListenerExt(IConfigModuleListener listener) {
            mListener = listener;
        }

        @Override
        public void onConfigUpdate(String g, Map<String, String> configs) {
            if (mListener != null) {
                mListener.onConfigUpdate(g, configs);
            }
        }

        @Override
        public boolean equals(Object o) {
            // With a null listener the result stays false, even when the wrapper is compared with
            // itself.
            boolean result = false;
            if (mListener != null) {
                if (this == o) {
                    result = true;
                } else if (o == null || getClass() != o.getClass()){
                    result = false;
                } else {
                    OConfigListenerExt that = (OConfigListenerExt) o;
                    result = mListener.equals(that.mListener);
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Delegates to the wrapped listener so hashing agrees with equals.
            return mListener.hashCode();
        }
    }
}
