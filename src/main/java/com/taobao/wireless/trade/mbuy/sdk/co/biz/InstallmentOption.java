/*
 * Extends SelectOption with one installment plan's count, poundage text, titles, tip and currency
 * symbol.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class InstallmentOption extends SelectOption {

    public InstallmentOption(JSONObject data) {
        super(data);
    }

    public String getCurrencySymbol() {
        return data.getString("currencySymbol");
    }

    public int getNum() {
        // A missing count reads as 0. InstallmentPickerComponent matches options against the
        // chosen counts by this value.
        return data.getIntValue("num");
    }

    public String getPoundageText() {
        // Reads the "poundage" key, the same key that InstallmentPickerComponent adds up across
        // orders.
        return data.getString("poundage");
    }

    public String getSubtitle() {
        return data.getString("subtitle");
    }

    public String getTip() {
        return data.getString("tip");
    }

    public String getTitle() {
        return data.getString("title");
    }
}
