/*
 * Lets the buyer pick an installment count for each order at once. getDetails wraps each entry of
 * "details" in an OrderInstallmentPicker, whose options are found by count. getSelectedNumList
 * lines the stored "selectedNums" up with those orders, and the sum helpers turn a list of counts
 * into a total poundage and a total pay. setSelectedNumList writes a new choice through
 * putWithLinkage, while the panel-shown flag is set with a plain put.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Installments chosen per order: each order ("details") offers installment counts; the chosen count
 * of each order is in "selectedNums" (0: none). "interestFree" caps how many orders may use an
 * interest-free count.
 */
public class InstallmentPickerComponent extends Component {

    /** One order's installment choices. */
    public static class OrderInstallmentPicker {

        /**
         * No null check here, unlike the other views: a null entry gives a picker whose getters
         * throw NullPointerException.
         */
        private JSONObject data;

        public OrderInstallmentPicker(JSONObject data) {
            this.data = data;
        }

        public String getShopName() {
            return data.getString("shopName");
        }

        public String getShopIcon() {
            return data.getString("shopIcon");
        }

        public String getCurrencySymbol() {
            return data.getString("currencySymbol");
        }

        public String getOrderPriceText() {
            return data.getString("orderPrice");
        }

        /**
         * Builds fresh option views on every call over the same JSON objects.
         */
        public List<InstallmentOption> getOptions() {
            List<InstallmentOption> options = new ArrayList<InstallmentOption>();
            JSONArray array = data.getJSONArray("options");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    options.add(new InstallmentOption(array.getJSONObject(i)));
                }
            }
            return options;
        }

        /** Null when no option has that count. */
        public InstallmentOption getOptionBySelectedNum(int selectedNum) {
            // Scans in array order, so when two options share a count the first one wins.
            for (InstallmentOption option : getOptions()) {
                if (option.getNum() == selectedNum) {
                    return option;
                }
            }
            return null;
        }
    }

    public InstallmentPickerComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getPageTitle() {
        return fields.getString("pageTitle");
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getCreditTip() {
        return fields.getString("creditTip");
    }

    public String getMemo() {
        return fields.getString("memo");
    }

    public String getCurrencySymbol() {
        return fields.getString("currencySymbol");
    }

    public String getPoundageTitle() {
        return fields.getString("poundageTitle");
    }

    public String getTotalPayTitle() {
        return fields.getString("totalPayTitle");
    }

    public List<OrderInstallmentPicker> getDetails() {
        // New pickers are built on every call; sum and getSelectedNumList each call this again.
        List<OrderInstallmentPicker> details = new ArrayList<OrderInstallmentPicker>();
        JSONArray array = fields.getJSONArray("details");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                details.add(new OrderInstallmentPicker(array.getJSONObject(i)));
            }
        }
        return details;
    }

    /** Installment count to the number of orders that may take it interest-free. */
    public HashMap<Integer, Integer> getInterestFreeMap() {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        JSONObject interestFree = fields.getJSONObject("interestFree");
        if (interestFree != null) {
            // Example: {"3": 2, "6": 1} gives 3→2 and 6→1.
            for (String key : interestFree.keySet()) {
                // Keys that are not whole numbers make Integer.valueOf throw NumberFormatException
                // and are left out of the map.
                try {
                    map.put(Integer.valueOf(key), interestFree.getIntValue(key));
                } catch (NumberFormatException e) {
                    // not a count
                }
            }
        }
        return map;
    }

    /** One count per order, in order; 0 where nothing is chosen. */
    public List<Integer> getSelectedNumList() {
        List<Integer> list = new ArrayList<Integer>();
        JSONArray array = fields.getJSONArray("selectedNums");
        // The list length follows the number of orders, not the stored array. With 3 orders and
        // selectedNums [6] the result is [6, 0, 0], and extra stored entries are dropped.
        int size = getDetails().size();
        for (int i = 0; i < size; i++) {
            // getIntValue also turns a null element into 0.
            list.add(array != null && i < array.size() ? array.getIntValue(i) : 0);
        }
        return list;
    }

    public void setSelectedNumList(List<Integer> selectedNumList) {
        // Copies the caller's list first, so later changes to that list do not reach the stored
        // array; a null list throws NullPointerException.
        putWithLinkage("selectedNums", new JSONArray(new ArrayList<Object>(selectedNumList)));
    }

    public String getPoundageBySelectedNumArray(List<Integer> selectedNumList) {
        // Example: poundages "1.20" and "0.805" for the chosen counts add up to 2.005, which gives
        // "2.01".
        return sum(selectedNumList, "poundage");
    }

    public String getTotalPayBySelectedNumArray(List<Integer> selectedNumList) {
        return sum(selectedNumList, "totalPay");
    }

    private String sum(List<Integer> selectedNumList, String key) {
        BigDecimal total = BigDecimal.ZERO;
        List<OrderInstallmentPicker> details = getDetails();
        // Pairs orders and counts by position and stops at the shorter list. An order with no
        // option for its count, or with no value under key, adds nothing.
        for (int i = 0; i < details.size() && i < selectedNumList.size(); i++) {
            InstallmentOption option = details.get(i).getOptionBySelectedNum(selectedNumList.get(i));
            if (option != null && option.getData().getString(key) != null) {
                try {
                    // Text that is not a number is skipped rather than failing the whole total.
                    total = total.add(new BigDecimal(option.getData().getString(key)));
                } catch (NumberFormatException e) {
                    // not a number
                }
            }
        }
        // The result always has two decimals, rounded half up and written without an exponent;
        // with no matches it is "0.00".
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public boolean isNavInstallmentPickerPanel() {
        // A missing flag reads as false.
        return fields.getBooleanValue("navInstallmentPickerPanel");
    }

    /** Whether the answer says the picker panel was already shown for this order. */
    public boolean isInstallmentPickerPanelShown() {
        return fields.getBooleanValue("installmentPickerPanelShown");
    }

    /** Keeps whether the page already showed the picker panel, read back by isInstallmentPickerPanelShown. */
    public void setInstallmentPickerPanelShowState(boolean shown) {
        // A plain put, so unlike setSelectedNumList this write does not go through putWithLinkage.
        fields.put("installmentPickerPanelShown", shown);
    }
}
