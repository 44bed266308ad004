/*
 * Copies a Coudan's item ids, seller id, total price, advanced condition value and first discount
 * amount into string fields, and serializes them as one JSON object. from fills the instance;
 * toJsonString only reads those fields.
 */
package com.taobao.android.filleritem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationRecommandParam {

    /**
     * Starts empty so the JSON holds "" rather than no key when there are no item ids.
     */
    private String itemIdString = "";

    private static final String TAG = RelationRecommandParam.class.getSimpleName();
    private String sellerId;
    private String pricea;
    private String priceb;
    private String count;
    private String pricec;

    public static RelationRecommandParam from(Coudan couDan) {
        RelationRecommandParam param = new RelationRecommandParam();
        param.buildItemIdString(couDan.getItemIds());
        param.sellerId = couDan.getSellerId();
        // Printed in plain decimal form, e.g. 10000000 stays "10000000" rather than "1.0E7".
        param.pricea = new BigDecimal(couDan.getTotalPrice().toString()).toPlainString();

        // Without an advanced condition priceb is "", so the key is still written.
        if (couDan.getAdvancedCondition() != null) {
            param.priceb = couDan.getAdvancedCondition().getValue() + "";
        } else {
            param.priceb = "";
        }

        Coudan.Action[] globalPrivilegeDetails = couDan.getAdvancedActions();
        if (globalPrivilegeDetails != null && globalPrivilegeDetails.length > 0) {
            // The first DISCOUNT action wins; if none exists pricec stays null, and org.json's put
            // with null leaves the key out, as happens for count.
            for (Coudan.Action gp : globalPrivilegeDetails) {
                if (gp.getType() == Coudan.Action.Type.DISCOUNT) {
                    param.pricec = gp.getAmount() + "";
                    break;
                }
            }
        }
        return param;
    }


    /**
     * Joins ids with commas, adding one after every element but the last, e.g. {"1","2","3"} gives
     * "1,2,3".
     */
    private void buildItemIdString(String[] itemIds) {
        if (itemIds == null || itemIds.length == 0) return;
        for (int i = 0; i < itemIds.length; i++) {
            this.itemIdString = itemIdString + itemIds[i];
            if (i != itemIds.length - 1) {
                this.itemIdString = itemIdString + ",";
            }
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemIds", this.itemIdString);
            jsonObject.put("sellerId", this.sellerId);
            jsonObject.put("pricea", this.pricea);
            jsonObject.put("priceb", this.priceb);
            jsonObject.put("count", this.count);
            jsonObject.put("pricec", this.pricec);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(TAG, "to json string error", e);
        }

        return jsonObject.toString();
    }

}
