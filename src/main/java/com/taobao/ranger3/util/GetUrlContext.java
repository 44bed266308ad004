/*
 * Carries one URI through a lookup. It caches the Page found for the exact authority-plus-path key
 * and the Page found by prefix match, and holds a set of strings that callers use to detect
 * repeats.
 */
package com.taobao.ranger3.util;

import android.net.Uri;

import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.RangerData;

import java.util.HashSet;

public class GetUrlContext {

    // Marks a lookup that found no page, so it is not repeated
    private static final Page NULL_PAGE = new Page();

    private final Uri uri;
    private Page page;
    private Page pageByPrefix;
    private HashSet<String> history;

    public GetUrlContext(Uri uri) {
        this.uri = uri;
        history = null;
    }

    public Uri getUri() {
        return uri;
    }

    public Page getPageByPath() {
        if (pageByPrefix == null) {
            pageByPrefix = RangerData.getInstance().getPageByPrefix(uri.getAuthority(), uri.getPath());
            if (pageByPrefix == null) {
                pageByPrefix = NULL_PAGE;
            }
        }
        // Each lookup reaches RangerData at most once per context; a miss is stored as NULL_PAGE
        // and returned as null.
        return pageByPrefix == NULL_PAGE ? null : pageByPrefix;
    }

    public Page getPage() {
        if (page == null) {
            // The exact key joins authority and path with no separator.
            page = RangerData.getInstance().getPage(
                    uri.getAuthority() + uri.getPath());
            if (page == null) {
                page = NULL_PAGE;
            }
        }
        return page == NULL_PAGE ? null : page;
    }

    public void setHistory(HashSet<String> history) {
        this.history = history;
    }

    public boolean tryAddHistory(String s) {
        if (history == null) {
            history = new HashSet<String>();
        }
        // Returns false when s was already present; the set is created on first use.
        return history.add(s);
    }

    public void inheritHistory(GetUrlContext cx) {
        // Shares the other context's set object, so entries added through either context are seen
        // by both.
        this.history = cx.history;
    }
}
