package com.taobao.android.order.kit.dynamic;

/** Keeps the dynamic templates that a page was first shown with, to compare later answers with. */
public interface ISnapshotManager {
    Object getPreviousSnapshot();

    void snapshotUpdate(Object snapshot);
}
