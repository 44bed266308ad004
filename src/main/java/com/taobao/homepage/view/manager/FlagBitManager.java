package com.taobao.homepage.view.manager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home page's state flags, each shared by its readers and writers: the page came back from
 * the background (a hot start, taken once), the app is in the foreground, the first load is done.
 */
public class FlagBitManager {
    private final AtomicBoolean hotStartFlag = new AtomicBoolean(false);
    private final AtomicBoolean foregroundFlag = new AtomicBoolean(false);
    private final AtomicBoolean loadFinishFlag = new AtomicBoolean(false);

    public AtomicBoolean getHotStartFlag() {
        return hotStartFlag;
    }

    public AtomicBoolean getForegroundFlag() {
        return foregroundFlag;
    }

    public AtomicBoolean getLoadFinishFlag() {
        return loadFinishFlag;
    }
}
