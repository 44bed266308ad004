package com.alibaba.triver.app;

/** A running mini app that shows the developer's debug panel over its pages, as its menu turns it on and off. */
public interface DebugPanelHost {
    void setDebugPanelVisible(boolean visible);
}
