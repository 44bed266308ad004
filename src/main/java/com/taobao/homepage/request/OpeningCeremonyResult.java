package com.taobao.homepage.request;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The opening ceremony answer: whether a festival opening shows ("open"), the page it shows and
 * the tag that tells one opening from the next.
 */
public class OpeningCeremonyResult implements Serializable, IMTOPDataObject {
    public String open;
    public String url;
    public String tag;

    public String getOpen() {
        return open;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }
}
