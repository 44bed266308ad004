/*
 * Wraps the installment panel's JSON payload. initOriginalData must run first: it parses "details"
 * into InstallmentPickerDetail objects and each detail's "options" into InstallmentPickerOptions,
 * all kept as thin views over the same JSONObjects. Getters read straight from the JSON on each
 * call, and numeric reads fall back to 0 on failure. Per-row selections travel as a List<Integer>
 * indexed like details: getSelectedNumList builds it from each detail's "selectedNum", the totals
 * methods sum over it, and setSelectedNumList writes it back into the JSON.
 */
package com.taobao.android.purchase.ext.event.panel.installment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.utils.StringFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstallmentPickerComponent implements Serializable {


    /**
     * Null until initOriginalData finds a non-empty "details" array; several methods below
     * dereference it without a check.
     */
    public List<InstallmentPickerDetail> details;

    public JSONObject data;

    /**
     * A null argument throws IllegalArgumentException. A missing or empty details array returns
     * after storing data, leaving details as it was, and a detail with no options keeps options
     * null.
     */
    public void initOriginalData(JSONObject data) {
        if (data == null)
            throw new IllegalArgumentException();

        this.data = data;

        JSONArray jsonDetails = data.getJSONArray("details");

        if (jsonDetails == null || jsonDetails.size() <= 0)
            return;

        details = new ArrayList<>(jsonDetails.size());

        for (Object obj : jsonDetails) {
            // Each element is cast to JSONObject, and each detail keeps the root object as its
            // parent.
            details.add(new InstallmentPickerDetail(data, (JSONObject) obj));
        }


        for (InstallmentPickerDetail detail : details) {
            JSONArray jsonOptions = detail.data.getJSONArray("options");
            if (jsonOptions == null || jsonOptions.size() <= 0)
                continue;
            detail.options = new ArrayList<>(jsonOptions.size());
            for (Object obj : jsonOptions) {
                detail.options.add(new InstallmentPickerOptions(detail.data, (JSONObject) obj));
            }

        }


    }

    /**
     * Falls back to "￥" when the field is missing or empty.
     */
    public String getCurrencySymbol() {
        String currencySymbol = data.getString("currencySymbol");
        if (TextUtils.isEmpty(currencySymbol)) {
            currencySymbol = "￥";
        }
        return currencySymbol;
    }

    public String getTotalPayTitle() {
        return data.getString("totalPayTitle");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getCreditTip() {
        return data.getString("creditTip");
    }

    public String getPageTitle() {
        return data.getString("pageTitle");
    }

    public String getPoundageTitle() {
        return data.getString("poundageTitle");
    }

    public String getMemo() {
        return data.getString("memo");
    }

    /**
     * Builds a fresh map on each call; keys and values are both parsed as ints, and an entry that
     * fails to parse is skipped after printing its stack trace. Example: {"3":"2","x":"1"} gives
     * {3=2}.
     */
    public HashMap<Integer, Integer> getInterestFreeMap() {
        JSONObject jsonObject = data.getJSONObject("interestFree");
        HashMap<Integer, Integer> outResult = new HashMap<>();
        if (jsonObject != null && jsonObject.size() > 0) {
            Set<String> keySet = jsonObject.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                try {
                    Integer key = Integer.parseInt(iterator.next());
                    int value = Integer.parseInt(jsonObject.getString(key.toString()));
                    outResult.put(key,value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return outResult;
    }

    /**
     * Adds the order price of each detail whose selected count matches one of its options and
     * formats the sum with "%.2f". A list whose length differs from details gives "0.00". Example:
     * prices 100.5 and 50 with selections [3, 0], where row 0 offers 3 and no option has num 0,
     * gives "100.50".
     */
    public String getTotalPayBySelectedNumArray(List<Integer> selectedNumList) {

        if (selectedNumList.size() != details.size())
            return "0.00";

        double total = 0;
        for (int i = 0, size = details.size(); i < size; i++) {
            InstallmentPickerDetail detail = details.get(i);

            if (detail.options == null || detail.options.size() <= 0)
                continue;

            for (InstallmentPickerOptions options : detail.options) {
                if (selectedNumList.get(i) == options.getNum()) {
                    total += detail.getOrderPrice();
                    break;
                }
            }
        }

        return StringFormatUtils.formatString("%.2f", total);
    }

    /**
     * Same walk as the total, but it adds the matched option's poundage instead of the order
     * price.
     */
    public String getPoundageBySelectedNumArray(List<Integer> selectedNumList) {
        if (selectedNumList.size() != details.size())
            return "0.00";

        double poundage = 0;
        for (int i = 0, size = details.size(); i < size; i++) {
            InstallmentPickerDetail detail = details.get(i);

            if (detail.options == null || detail.options.size() <= 0)
                continue;

            for (InstallmentPickerOptions options : detail.options) {
                if (selectedNumList.get(i) == options.getNum()) {
                    poundage += options.getPoundage();
                    break;
                }
            }
        }

        return StringFormatUtils.formatString("%.2f", poundage);
    }

    /**
     * Requires details to be non-null. Builds a new list on each call, so edits to it do not reach
     * the JSON until setSelectedNumList.
     */
    public List<Integer> getSelectedNumList() {
        List<Integer> selectedNumList = new ArrayList<>(details.size());
        for (InstallmentPickerDetail detail : details) {
            selectedNumList.add(detail.getSelectedNum());
        }
        return selectedNumList;
    }

    /**
     * Ignores null or length-mismatched input; each value is stored as its string form under
     * "selectedNum", which getSelectedNum reads back through getIntValue.
     */
    public void setSelectedNumList(List<Integer> selectedNumList) {
        if (selectedNumList == null || details == null || selectedNumList.size() != details.size())
            return;

        for (int i = 0, size = selectedNumList.size(); i < size; i++) {
            String selectedNum = String.valueOf(selectedNumList.get(i));
            details.get(i).setSelectedNum(selectedNum);
        }
    }

    /**
     * 底层原始数据
     */
    public static class InstallmentPickerDetail implements Serializable {

        public JSONObject data;

        public JSONObject parent;

        public List<InstallmentPickerOptions> options;


        public InstallmentPickerDetail(JSONObject parent, JSONObject detail) {
            this.parent = parent;
            this.data = detail;
        }

        public String getShopName() {
            return data.getString("shopName");
        }

        public String getShopIcon() {
            return data.getString("shopIcon");
        }

        /**
         * A missing or unreadable price gives 0.
         */
        public double getOrderPrice() {
            double orderPrice = 0d;
            try {
                orderPrice = data.getDoubleValue("orderPrice");
            } catch (Throwable e) {
            }
            return orderPrice;
        }

        /**
         * Returns the first option whose count matches, or null when there is none or the detail
         * has no options.
         */
        public InstallmentPickerOptions getOptionBySelectedNum(int selectedNum) {
            if (options == null || options.size() <= 0)
                return null;

            for (InstallmentPickerOptions option : options) {
                if (option.getNum() == selectedNum) {
                    return option;
                }
            }
            return null;
        }

        public String getOrderPriceText() {
            double orderPrice = getOrderPrice();
            // Prices of zero or below are shown as "0.00".
            return orderPrice > 0 ? StringFormatUtils.formatString("%.2f", orderPrice) : "0.00";
        }

        /**
         * 0 means nothing selected; it is also returned when the field is missing or unreadable.
         */
        public int getSelectedNum() {
            int selectedNum = 0;
            try {
                selectedNum = data.getIntValue("selectedNum");
            } catch (Throwable e) {
            }
            return selectedNum;
        }

        public void setSelectedNum(String selectedNum) {
            data.put("selectedNum", selectedNum);
        }

    }

    /**
     * 底层原始数据
     */
    public static class InstallmentPickerOptions implements Serializable {

        public JSONObject parent;

        public JSONObject data;

        public InstallmentPickerOptions(JSONObject parent, JSONObject option) {
            this.parent = parent;
            this.data = option;
        }

        public String getDisplay() {
            return data.getString("display");
        }

        public String getSubtitle() {
            return data.getString("subtitle");
        }

        public String getTip() {
            return data.getString("tip");
        }

        /**
         * Returns 0 when the field is missing or unreadable.
         */
        public int getNum() {
            int num = 0;
            try {
                num = data.getIntValue("num");
            } catch (Throwable e) {
            }
            return num;
        }

        public double getPoundage() {
            double poundage = 0;
            try {
                poundage = data.getDoubleValue("poundage");
            } catch (Throwable e) {
            }
            return poundage;
        }

        public String getPoundageText() {
            double poundage = getPoundage();
            // Fees of zero or below are shown as "0.00".
            return poundage > 0 ? StringFormatUtils.formatString("%.2f", poundage) : "0.00";
        }

    }
}
