/*
 * Data holder for one top bar button: request params, selection and unfold flags, display text,
 * type, an optional drop list, three icon URLs, a trace string and a style flag.
 */
package com.taobao.search.mmd.datasource.bean.topbar;

import java.util.Map;

public class TopBarButtonBean {
    public Map<String, String> params;
    public boolean isSelected;
    public boolean isUnfold;
    public String showText;
    public String type;
    public TopBarDropListBean dropListBean;
    public String normalIconUrl;
    public String transparentNormalIconUrl;
    public String activeIconUrl;
    public String trace;
    public boolean disableStyleChange;
}
