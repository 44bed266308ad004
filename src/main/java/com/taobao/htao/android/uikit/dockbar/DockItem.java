package com.taobao.htao.android.uikit.dockbar;

import android.view.View;

/**
 * One item of a TDockerBar: its view and its selected state.
 */
public interface DockItem {
    /**
     * Selects or deselects the item; returns the state it has afterwards.
     */
    boolean select(boolean selected);

    /**
     * As select(boolean); with force the listener is not asked.
     */
    boolean select(boolean selected, boolean force);

    boolean isSelected();

    View getView();

    void setListener(DockItemListener listener);
}
