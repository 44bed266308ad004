/*
 * Exposes a NavigationHistory2 through the WebBackForwardList API, reading every value live from
 * the wrapped history. With a null or empty history the current index is -1 and items are null;
 * otherwise each item call wraps the entry in a new HistoryItemAdapter.
 */
package com.uc.sdk_glue;

import com.uc.webkit.NavigationHistory2;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebHistoryItem;

public final class BackForwardListAdapter extends WebBackForwardList {
    private NavigationHistory2 history = null;

    public BackForwardListAdapter(NavigationHistory2 history) {
        this.history = history;
    }

    @Override
    public final int getCurrentIndex() {
        if (this.history != null && this.history.getSize() > 0) {
            return this.history.getCurrentIndex();
        }
        return -1;
    }

    @Override
    public final WebHistoryItem getCurrentItem() {
        if (this.history != null && this.history.getSize() > 0) {
            return new HistoryItemAdapter(this.history.getCurrentEntry());
        }
        return null;
    }

    @Override
    public final WebHistoryItem getItemAtIndex(int index) {
        // Only emptiness is checked here; index goes to getEntryAt as is.
        if (this.history != null && this.history.getSize() > 0) {
            return new HistoryItemAdapter(this.history.getEntryAt(index));
        }
        return null;
    }

    @Override
    public final int getSize() {
        // An empty history gives 0 here, not -1; -1 means the history is null.
        if (this.history != null) {
            return this.history.getSize();
        }
        return -1;
    }
}
