/*
 * Offers options in groups, where a group may cap how many of its options are chosen, and holds
 * the chosen ids as a JSON array. The page asks tryChoosing for the selection a tap would give,
 * then stores it with setSelectedIds, which goes through putWithLinkage. Chosen names and the
 * validation text are both comma-joined.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

/** Options in groups, several of which may be chosen ("selectedIds"). */
public class MultiSelectComponent extends Component {

    public MultiSelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public List<MultiSelectGroup> getGroups() {
        List<MultiSelectGroup> groups = new ArrayList<MultiSelectGroup>();
        JSONArray array = fields.getJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                groups.add(new MultiSelectGroup(array.getJSONObject(i)));
            }
        }
        return groups;
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<String>();
        JSONArray array = fields.getJSONArray("selectedIds");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ids.add(array.getString(i));
            }
        }
        return ids;
    }

    /**
     * The selection after the user taps optionId: a chosen option is dropped, another is added;
     * when its group is full, the group's earliest choice makes room. With a null optionId, the
     * stored selection. Nothing is stored here.
     */
    public List<String> tryChoosing(String optionId, List<String> current) {
        // Copies the list, so the caller's current list is left unchanged. A null current falls
        // back to the stored ids.
        List<String> selected = new ArrayList<String>(current != null ? current : getSelectedIds());
        if (optionId == null) {
            return selected;
        }
        // A second tap on a chosen option unselects it.
        if (selected.remove(optionId)) {
            return selected;
        }
        for (MultiSelectGroup group : getGroups()) {
            if (group.contains(optionId)) {
                List<String> inGroup = new ArrayList<String>();
                for (String id : selected) {
                    if (group.contains(id)) {
                        inGroup.add(id);
                    }
                }
                // Cap example: max 2, group selection [a, b], tap c. Then a, the earliest chosen,
                // is removed, giving [b, c]. A max of 0 or less means no cap, an option in no
                // group is just added, and only the first group holding the option is checked.
                if (group.getMax() > 0 && inGroup.size() >= group.getMax()) {
                    selected.remove(inGroup.get(0));
                }
                break;
            }
        }
        selected.add(optionId);
        return selected;
    }

    public void setSelectedIds(List<String> selectedIds) {
        // The list is copied into a new JSON array, so it must not be null.
        putWithLinkage("selectedIds", new JSONArray(new ArrayList<Object>(selectedIds)));
    }

    public String getSelectedOptionName() {
        List<String> names = new ArrayList<String>();
        List<String> ids = getSelectedIds();
        for (MultiSelectGroup group : getGroups()) {
            for (SelectOption option : group.getOptions()) {
                // Names follow group and option order, not the order of selection.
                if (ids.contains(option.getId())) {
                    names.add(option.getName());
                }
            }
        }
        return TextUtils.join(",", names);
    }

    @Override
    protected String getValidateContent() {
        // Validation sees the ids joined by commas in stored order, e.g. "a,b", or the empty
        // string when none is chosen.
        return TextUtils.join(",", getSelectedIds());
    }
}
