// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.core.protocol): an event of an
// interactive element on the video: the element's kind (its source) and its data as JSON.
package com.taobao.avplayer.core.protocol;

public class DWInteractiveObject {
    public String mSource;
    private final String jsData;

    public DWInteractiveObject(String source, String jsData) {
        this.mSource = source;
        this.jsData = jsData;
    }

    public String getJsData() {
        return jsData;
    }
}
