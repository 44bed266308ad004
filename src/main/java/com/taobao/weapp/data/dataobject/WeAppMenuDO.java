package com.taobao.weapp.data.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * A menu item of a page: its title, icon, where it shows (1: in the action bar, 0: in the
 * overflow) and the actions that a click runs.
 */
public class WeAppMenuDO implements Serializable {
    public String name;
    public String iconUrl;
    public int showPosition;
    public List<WeAppActionDO> actions;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public List<WeAppActionDO> getActions() {
        return actions;
    }
}
