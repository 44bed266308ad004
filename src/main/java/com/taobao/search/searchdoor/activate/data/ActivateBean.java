package com.taobao.search.searchdoor.activate.data;

import java.io.Serializable;

/**
 * One word of the search door's activate groups (history, discovery): the keyword it searches, its
 * icon, the kind of its group and item, and the suggestion request id it came with.
 */
public class ActivateBean implements Serializable {
    public String keyword;
    public String iconUrl;
    public String groupType;
    public String subType;
    public String suggestRn;
}
