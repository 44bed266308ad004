// Stand-in for the mini app engine's app info strategies (com.alibaba.triver.appinfo.core.AppInfoStrategy): how an
// app's info is loaded at its start, by name in the start parameters' "mainRequestStrategy". The container stand-in
// starts an app without waiting for its info, so an app with no stored info is to load it later (ASYNC_LOAD), one
// with stored info uses it (NORMAL); ALREADY_ASYNC_LOAD marks an app whose later load has been done.
package com.alibaba.triver.appinfo.core;

public enum AppInfoStrategy {
    NORMAL("normal"), ASYNC_LOAD("asyncLoad"), ALREADY_ASYNC_LOAD("alreadyAsyncLoad");

    private final String name;

    AppInfoStrategy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
