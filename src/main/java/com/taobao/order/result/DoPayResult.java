package com.taobao.order.result;

import java.util.ArrayList;

/** Answer of the pay operation: the cashier's sign string and the pages around the payment. */
public class DoPayResult {
    public boolean canPay;
    public boolean simplePay;
    public String signStr;
    public String alipayUrl;
    public String backUrl;
    public String actionUrl;
    public ArrayList<String> orderIds;
}
