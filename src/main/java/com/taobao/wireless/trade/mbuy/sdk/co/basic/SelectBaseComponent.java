package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngineContext;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageType;
import com.taobao.wireless.trade.mbuy.sdk.engine.RollbackProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for components holding a list of options: a subclass turns each raw JSON option into T and
 * supplies its id.
 */
public abstract class SelectBaseComponent<T> extends Component {

    protected List<T> options; // <?> 子类操作自己的数据结构

    //======================Constructor====================//

    public SelectBaseComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
        try {
            // A missing "options" array or any load failure leaves options null, so readers must
            // handle null.
            this.options = loadOptions(fields.getJSONArray("options"));
        } catch (Throwable e) {
        }
    }

    @Override
    public void reload(JSONObject data) {
        super.reload(data);
        try {
            this.options = loadOptions(fields.getJSONArray("options"));
        } catch (Throwable e) {
            // Cleared so options from the previous data never outlive a failed reload.
            this.options = null;
        }
    }

    @Override
    protected String getValidateContent() {
        String selectedId = this.getSelectedId();
        // An empty string stands for no selection, never null.
        return selectedId == null ? "" : selectedId;
    }

    //=======================Load Options===================//

    private List<T> loadOptions(JSONArray data) {
        // A missing array is signalled by throwing; both callers catch it.
        if (data == null) {
            throw new IllegalStateException();
        }
        T option;
        List<T> optionsList = new ArrayList<T>(data.size());
        for (Object rawOption : data) {
            option = null;
            try {
                // A non-object entry, a thrown error or a null result drops only that entry, so
                // the list can be shorter than the array.
                option = this.newOption((JSONObject) rawOption);
            } catch (Throwable e) {
            }
            if (option != null) {
                optionsList.add(option);
            }
        }
        return optionsList;
    }

    //======================Select method===================//

    public void setSelectedId(final String selectedId) {
        setSelectedId(selectedId, false);
    }

    public void setSelectedId(final String selectedId, boolean refreshStructure) {
        // A null or unchanged id does nothing: no rollback is registered and nothing is notified.
        if (selectedId != null && !selectedId.equals(this.getSelectedId())) {
            final BuyEngineContext context = engine.getContext();
            if (this.getLinkageType() == LinkageType.REQUEST) {
                // Read before the put below, so rollback restores the previous id, which may be
                // null.
                final String originalSelectedId = this.getSelectedId();
                context.setRollbackProtocol(new RollbackProtocol() {
                    @Override
                    public void rollback() {
                        SelectBaseComponent.this.fields.put("selectedId", originalSelectedId);
                    }
                });
            }
            this.fields.put("selectedId", selectedId);
            // Runs after the new id is stored, so listeners see it.
            this.notifyLinkageDelegate(refreshStructure);
        }
    }

    //======================Getter method===================//

    public T getOptionById(String id) {
        // A null or empty id never matches, even an option whose id is empty.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (this.options != null) {
            for (T o : options) {
                // With duplicate ids the first option in list order wins.
                if (id.equals(this.getOptionId(o))) {
                    return o;
                }
            }
        }

        return null;
    }

    public T getSelectedOption() {
        // Null when nothing is selected or the selected id is not among the options.
        return this.getOptionById(this.getSelectedId());
    }

    public String getSelectedId() {
        return fields.getString("selectedId");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public List<T> getOptions() {
        return this.options;
    }

    public String getUrl() {
        return fields.getString("url");
    }

    public String getOptionWarn() {
        return fields.getString("optionWarn");
    }

    protected abstract String getOptionId(T option);

    protected abstract T newOption(JSONObject data) throws Exception;

}
