/*
 * Holds an app's license table: for each API type, a map from key to whether an auth dialog should
 * be shown. The typed add methods turn an ApiType into a type string through LicenseKeys.of and
 * then share the generic addLicense. needShowAuthDialog and containsLicense look up the same
 * two-level map.
 */
package com.taobao.wopccore.auth.model;

import com.taobao.wopccore.common.ApiType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tb.LicenseKeys;
import tb.ModuleInitializer;

public class LicenseList implements Serializable{
    public String appKey;
    public String appKeyType;

    /**
     * Outer key is the type string, inner key the license key, and the value is the show-dialog
     * flag.
     */
    private Map<String, Map<String, Boolean>> licenses;

    static {
        ModuleInitializer.init(-271664124);
        ModuleInitializer.init(1028243835);
    }

    public LicenseList() {
        licenses = new HashMap<>();
    }

    /**
     * An unknown type gives false. A known type with an unknown key gives null from the inner map,
     * not false.
     */
    public Boolean needShowAuthDialog(String type, String key) {
        if (licenses.containsKey(type))
            return licenses.get(type).get(key);
        else
            return false;
    }

    public void addLicense(String type, String key, Boolean show) {
        Map<String, Boolean> list;

        // Reuses the existing inner map so other keys of the same type are kept. Putting the type
        // back also stores a newly created map.
        if (licenses.containsKey(type))
            list = licenses.get(type);
        else
            list = new HashMap<>();
        list.put(key, show);
        licenses.put(type, list);
    }

    public void addWXMLicense(String key, Boolean show) {
        addLicense(LicenseKeys.of(ApiType.WEEX_M), key, show);
    }

    public void addWXCLicense(String key, Boolean show) {
        addLicense(LicenseKeys.of(ApiType.WEEX_C), key, show);
    }

    public void addWVLicense(String key, Boolean show) {
        addLicense(LicenseKeys.of(ApiType.JSBRIDGE), key, show);
    }

    public void addMTOPLicense(String key, Boolean show) {
        addLicense(LicenseKeys.of(ApiType.MTOP), key, show);
    }

    public void addHttpLicense(String key, Boolean show) {
        addLicense(LicenseKeys.of(ApiType.HTTP), key, show);
    }
    /**
     * Replaces the whole inner map for the type, dropping any keys added earlier.
     */
    public void addLicense(String type, Map<String, Boolean> list) {
        licenses.put(type, list);
    }

    public boolean isEmpty() {
        return licenses.isEmpty();
    }

    public boolean containsLicense(String type, String key) {
        if (licenses.containsKey(type))
            return licenses.get(type).containsKey(key);
        else
            return false;
    }

    /**
     * Returns the internal map itself, so a caller's changes alter this LicenseList.
     */
    public Map<String, Map<String, Boolean>> getLicenses() {
        return licenses;
    }

    public boolean isOfficial() {
        // The literal is the receiver, so a null appKeyType gives false instead of throwing.
        String official = "official";
        return official.equals(this.appKeyType);
    }
}
