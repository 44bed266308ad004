/*
 * Empty class that ExtensionManager.setConfig accepts as its configuration holder.
 */
package com.uc.webkit;

    public class ConfigHolder {
    }
