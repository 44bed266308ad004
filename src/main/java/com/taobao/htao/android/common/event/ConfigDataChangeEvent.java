/*
 * Event holding the set of configuration keys that changed; the reference is stored as given and
 * may be null.
 */
package com.taobao.htao.android.common.event;

import java.util.Set;

public class ConfigDataChangeEvent {

    private Set<String> changedKeys;

    /**
     * @param changedKeys
     */
    public ConfigDataChangeEvent(Set<String> changedKeys) {
        this.changedKeys = changedKeys;
    }

    /**
     * @return the changedKeys
     */
    public Set<String> getChangedKeys() {
        return changedKeys;
    }

}
