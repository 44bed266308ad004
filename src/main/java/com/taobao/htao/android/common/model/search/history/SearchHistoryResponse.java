/*
 * Holds a search history reply: a list of history entries, a list of magic items taken from the
 * suggest package, and an error flag. Both lists are kept by reference and stay null when unset.
 */
package com.taobao.htao.android.common.model.search.history;

import com.taobao.htao.android.common.model.search.suggest.SearchMagicItem;

import java.util.List;

public class SearchHistoryResponse {
    private List<SearchHistoryItem> content;
    private List<SearchMagicItem> magic;
    private boolean hasError;

    public List<SearchHistoryItem> getContent() {
        return content;
    }

    public void setContent(List<SearchHistoryItem> content) {
        this.content = content;
    }

    public List<SearchMagicItem> getMagic() {
        return magic;
    }

    public void setMagic(List<SearchMagicItem> magic) {
        this.magic = magic;
    }

    /**
     * hasError is a primitive boolean, so a reply that never sets it reads as no error.
     */
    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
