package com.taobao.search.searchdoor.activate.data;

import java.io.Serializable;
import java.util.List;

/**
 * What a search door's activate page shows: the history group and the groups from the cloud.
 */
public class ActivateResult implements Serializable {
    public ActivateGroupBean history;
    public List<ActivateGroupBean> activateList;
}
