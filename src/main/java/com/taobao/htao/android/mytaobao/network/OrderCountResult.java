/*
 * Parses an "orderCountList" array into per-status order counts indexed by status number.
 * OrderStatusInfo is built only when the array exists. Each element's status picks a slot in a
 * nine-entry string array, and the element's count string fills that slot.
 */
package com.taobao.htao.android.mytaobao.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 各个状态订单数量返回结果
 */
public class OrderCountResult {

  public OrderStatusInfo orderStatusInfo;

  public OrderCountResult(JSONObject o) {
    parseJson(o);
  }

  private static final String JSON_KEY_ORDER_COUNT_LIST = "orderCountList";
  private static final String JSON_KEY_STATUS = "status";
  private static final String JSON_KEY_COUNT = "count";

  private void parseJson(JSONObject o) {

    // If an element is not a JSON object, getJSONObject throws; the exception is caught and
    // printed, leaving orderStatusInfo null.
    try {
      JSONArray orderCountList = o.optJSONArray(JSON_KEY_ORDER_COUNT_LIST);
      if (orderCountList != null) {
        orderStatusInfo = new OrderStatusInfo(orderCountList);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static class OrderStatusInfo {
    private static final int STATUS_COUNT = 9; // status : 0-8
    public static int AWAITING_PAY_COUNT = 0;
    public static int AWAITING_SHIPMENT_COUNT = 6;
    public static int AWAITING_RECEIVE_COUNT = 1;
    public static int AWAITING_RATE_COUNT = 7;
    public static int AWAITING_REFUND_COUNT = 3;

    /**
     * Slots for statuses that no element mentions stay null, not "0". An element with no count
     * gives "0".
     */
    public String[] status = new String[STATUS_COUNT];

    public OrderStatusInfo(JSONArray orderCountListArray) throws JSONException {
      if (orderCountListArray != null) {
        int len = orderCountListArray.length();
        for (int i = 0; i < len; i++) {
          JSONObject statusInfo = orderCountListArray.getJSONObject(i);
          int st = statusInfo.optInt(JSON_KEY_STATUS, -1);
          // A missing or non-integer status reads as -1 and, like any value of 9 or more, is
          // skipped. A duplicate status overwrites the earlier count. For example,
          // {status:6,count:"2"} sets status[6] to "2".
          if ((st >= 0) && (st < STATUS_COUNT)) {
            status[st] = statusInfo.optString(JSON_KEY_COUNT, "0");
          }
        }
      }
    }
  }
}
