package com.cyrarex.feimagesearch.config.bean;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * A switch of the capture page from the remote config (JSON): its id, page url and text, and the
 * comma separated sources (pssource) that it applies to
 * (none: every source).
 */
public class SwitchConfig {
    public String id;
    public String url;
    public String text;
    /** The button's picture url; empty for the built-in icon. */
    public String image;
    public String pssourceFilter;

    public transient Set<String> pssources = new HashSet<String>();

    public void parsePssourceFilter() {
        pssources.clear();
        if (TextUtils.isEmpty(pssourceFilter)) {
            return;
        }
        for (String pssource : pssourceFilter.split(",")) {
            if (!TextUtils.isEmpty(pssource.trim())) {
                pssources.add(pssource.trim());
            }
        }
    }

    /** Whether the switch applies to the page opened from pssource. */
    public boolean needShow(String pssource) {
        return pssources.isEmpty() || pssources.contains(pssource);
    }
}
