/*
 * Select component over installment plans. Its options are InstallmentOption views matched by id,
 * and the component also keeps a checked flag and an installment count. setNum and setChecked both
 * write through putWithLinkage, while the getters read fields directly and give 0 or false when a
 * key is missing.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class InstallmentComponent extends SelectBaseComponent<InstallmentOption> {

    public InstallmentComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(InstallmentOption option) {
        return option.getId();
    }

    @Override
    protected InstallmentOption newOption(JSONObject data) throws Exception {
        return new InstallmentOption(data);
    }

    public String getSelectedOptionName() {
        InstallmentOption option = getSelectedOption();
        // Gives null when getSelectedOption finds nothing chosen.
        return option != null ? option.getName() : null;
    }

    public boolean isChecked() {
        return fields.getBooleanValue("checked");
    }

    public String getWarning() {
        return fields.getString("warning");
    }

    public int getNum() {
        return fields.getIntValue("num");
    }

    public void setNum(int num) {
        putWithLinkage("num", num);
    }

    public void setChecked(boolean checked) {
        putWithLinkage("checked", checked);
    }
}
