/*
 * Data holder for one drop list cell; subData holds nested cells of the same type, so cells can
 * form a tree.
 */
package com.taobao.search.mmd.datasource.bean.topbar;

import java.util.List;
import java.util.Map;

public class TopBarDropListCellBean {
    public String showText;
    public String topText;
    public String promptText;
    public boolean isSelected;
    public List<TopBarDropListCellBean> subData;
    public String trace;
    public Map<String, String> params;
}
