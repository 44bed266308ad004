package com.taobao.search.sf.realtimetag;

import com.taobao.android.searchbaseframe.util.ListStyle;

/**
 * A list cell that shows the real-time tags of its item, in its list's style.
 */
public interface IRealTimeTagContainer {
    ListStyle getContainerListStyle();
}
