package com.taobao.android.filleritem.protocol;

import android.view.View;

/**
 * The empty or error view of the filler items list, given by the host.
 */
public interface EmptyView {
    View get();

    /** "empty" or "error". */
    void setType(String type);

    void setMessage(String message);
}
