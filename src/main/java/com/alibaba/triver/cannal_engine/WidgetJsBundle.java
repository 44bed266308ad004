/*
 * Describes one script bundle: how it executes (bytes or JS), its script role, cache flag, version
 * and source name. It also holds a single slot for the bundle's bytes. Subclasses supply
 * fetchBytes, loadContent fills the slot, getContent reads it, and takeContent hands it over and
 * empties it.
 */
package com.alibaba.triver.cannal_engine;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;

import tb.ModuleInitializer;

public abstract class WidgetJsBundle {
    protected String bundleName;
    protected ExecuteType executeType;

    protected ScriptType scriptType;
    protected Boolean cacheable;

    protected String version;
    protected String source;

    protected byte[] content;

    /**
     * Set only by the six-argument constructor; it stays null otherwise.
     */
    App app;

    static {
        ModuleInitializer.register(-2022392708);
    }

    public void setExecuteType(ExecuteType executeType) {
        this.executeType = executeType;
    }

    public String getSource() {
        return source;
    }

    /**
     * Derived lazily from the text of source before its first dot and then cached. For example,
     * "index.worker.js" gives "index", and a source with no dot gives the whole string. An empty
     * result is recomputed on each call.
     */
    public String getBundleName() {
        if (TextUtils.isEmpty(bundleName)) {
            bundleName = source.split("\\.")[0];
        }
        return bundleName;
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    public ExecuteType getExecuteType() {
        return executeType;
    }

    /**
     * Overwrites whatever an earlier load or takeContent left in the slot.
     */
    public byte[] loadContent(String groupName) {
        content = fetchBytes(groupName);
        return content;
    }

    /**
     * Releases the bundle's reference to the bytes; a second call returns null until loadContent
     * runs again.
     */
    public byte[] takeContent() {
        byte[] temp = content;
        content = null;
        return temp;
    }

    public byte[] getContent() {
        return content;
    }

    public WidgetJsBundle(ExecuteType executeType, ScriptType scriptType, Boolean cacheable, String version, String source) {
        this.executeType = executeType;
        this.scriptType = scriptType;
        this.cacheable = cacheable;
        this.version = version;
        this.source = source;
    }

    public WidgetJsBundle(ExecuteType executeType, ScriptType scriptType, Boolean cacheable, String version, String source, App app) {
        this.executeType = executeType;
        this.scriptType = scriptType;
        this.cacheable = cacheable;
        this.version = version;
        this.source = source;
        this.app = app;
    }

    abstract public byte[] fetchBytes(String groupName);

    public enum ScriptType {
        JSFramework,
        ApiFramework,
        ExtendApi,
        PageJs
    }

    public enum ExecuteType {
        BYTE,
        JS;
    }
}
