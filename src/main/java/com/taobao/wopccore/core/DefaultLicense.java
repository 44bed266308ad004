package com.taobao.wopccore.core;

/**
 * Licences that pass without the app's licence list, and whether the user must still authorise
 * each.
 */
public interface DefaultLicense {
    boolean containsLicense(String license);

    boolean needUserAuth(String license);
}
