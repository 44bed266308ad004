package com.taobao.htao.android.uikit.dockbar;

/**
 * Asked before a DockItem is selected by a click.
 */
public interface DockItemListener {
    /**
     * @return false keeps the item from being selected.
     */
    boolean onDockItemClick(DockItem item);
}
