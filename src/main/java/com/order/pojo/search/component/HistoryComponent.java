package com.order.pojo.search.component;

import java.util.List;

/** The user's last search keys, newest first. */
public class HistoryComponent extends Component {
    public List<String> searchKeys;
}
