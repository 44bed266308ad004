/*
 * Item component whose state lives in the inherited fields JSON; getters read single keys, return
 * null or false when a key is absent, and wrap nested objects in helper types. Checked state has
 * two paths: setChecked(checked, notify) only writes the flag and may notify CartEngine's linkage
 * delegate, while setChecked(checked) writes it and then recomputes shop, check-all, quantity,
 * weight and pay through ComponentBizUtil. Each reload snapshots the fields so resetOriginData can
 * roll back local edits such as setQuantity.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车中的一件商品：标题、图片、选中状态、数量、价格、SKU 与角标
 */
public class ItemComponent extends Component {

    public ItemComponent(JSONObject data) {
        super(data);
    }

    public String getCartId() {
        return fields.getString("cartId");
    }

    public String getItemId() {
        return fields.getString("itemId");
    }

    public String getSkuId() {
        return fields.getString("skuId");
    }

    public void setSkuId(String skuId) {
        fields.put("skuId", skuId);
    }

    public String getShopId() {
        return fields.getString("shopId");
    }

    public String getPic() {
        return fields.getString("pic");
    }

    public String getCodeMsg() {
        return fields.getString("codeMsg");
    }

    public boolean isValid() {
        // A missing "isValid" counts as valid; FooterComponent's check-all skips items for which
        // this is false.
        return !fields.containsKey("isValid") || fields.getBooleanValue("isValid");
    }

    /** 所选SKU无货（库存为0）而商品本身有效 */
    public boolean isSkuInvalid() {
        return fields.getBooleanValue("skuInvalid");
    }

    public boolean isPreSell() {
        return fields.getBooleanValue("preSell");
    }

    public boolean isPreBuyItem() {
        return fields.getBooleanValue("preBuyItem");
    }

    /** 失效商品能否一键清理 */
    public boolean isCanBatchRemove() {
        return fields.getBooleanValue("canBatchRemove");
    }

    /** 找相似时代表这件失效商品的参数 */
    public String getInvalidItemParamId() {
        return fields.getString("invalidItemParamId");
    }

    public boolean isChecked() {
        return fields.getBooleanValue("checked");
    }

    /** 改变选中状态；notify 为真时通知页面联动 */
    public void setChecked(boolean checked, boolean notify) {
        // Writes the flag only and recomputes no totals. Callers that update many items,
        // FooterComponent.CheckAll and ShopComponent, pass notify false and send one notice
        // afterwards.
        fields.put("checked", checked);
        if (notify) {
            CartEngine.getInstance(getCartFrom()).notifyLinkageDelegate(this);
        }
    }

    public boolean isShowCheckBox() {
        // A missing key shows the checkbox; only an explicit false hides it.
        return !fields.containsKey("showCheckBox") || fields.getBooleanValue("showCheckBox");
    }

    public String getTitleInCheckBox() {
        return fields.getString("titleInCheckBox");
    }

    public String getTitleInCheckBoxColor() {
        return fields.getString("titleInCheckBoxColor");
    }

    public ItemQuantity getItemQuantity() {
        JSONObject quantity = fields.getJSONObject("quantity");
        // Null when there is no quantity object; setQuantity creates one, so this is non-null
        // after that call.
        return quantity == null ? null : new ItemQuantity(quantity);
    }

    /** 改变购买数量并通知页面联动（由页面发起修改数量的请求） */
    public void setQuantity(long quantity) {
        JSONObject q = fields.getJSONObject("quantity");
        // Creates and stores the quantity object when it is missing, so the new value is kept in
        // fields.
        if (q == null) {
            q = new JSONObject();
            fields.put("quantity", q);
        }
        q.put("quantity", quantity);
        // The value is stored as given and is always followed by a linkage notice; unlike
        // setChecked, there is no notify switch.
        CartEngine.getInstance(getCartFrom()).notifyLinkageDelegate(this);
    }

    public ItemPay getItemPay() {
        JSONObject pay = fields.getJSONObject("pay");
        return pay == null ? null : new ItemPay(pay);
    }

    public Sku getSku() {
        JSONObject sku = fields.getJSONObject("sku");
        return sku == null ? null : new Sku(sku);
    }

    public Weight getWeight() {
        JSONObject weight = fields.getJSONObject("weight");
        return weight == null ? null : new Weight(weight);
    }

    /** 商品的附加属性（名称与值），如税率 */
    public List<ItemSkuExt> getItemSkuExt() {
        // Returns null when the key is absent and a new list otherwise; null array entries become
        // ItemSkuExt objects over an empty map.
        JSONArray array = fields.getJSONArray("skuExt");
        if (array == null) {
            return null;
        }
        List<ItemSkuExt> list = new ArrayList<ItemSkuExt>();
        for (int i = 0; i < array.size(); i++) {
            list.add(new ItemSkuExt(array.getJSONObject(i)));
        }
        return list;
    }

    /** 商品角标，按位置（如 "main"、"sku"）分组 */
    public Map<String, List<Icon>> getBizIcon() {
        JSONObject bizIcon = fields.getJSONObject("bizIcon");
        if (bizIcon == null) {
            return null;
        }
        // Example: {"main":[a,b],"sku":null} gives "main" with two Icons and "sku" with an empty
        // list, so every key in bizIcon appears in the result.
        Map<String, List<Icon>> icons = new HashMap<String, List<Icon>>();
        for (String key : bizIcon.keySet()) {
            JSONArray array = bizIcon.getJSONArray(key);
            List<Icon> list = new ArrayList<Icon>();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    list.add(new Icon(array.getJSONObject(i)));
                }
            }
            icons.put(key, list);
        }
        return icons;
    }

    /**
     * Snapshot of the fields from the last reload; it is null until reload runs, and in that case
     * resetOriginData does nothing.
     */
    private JSONObject originFields;

    /** 记下服务端给的字段，本地修改（如数量）失败时用 resetOriginData 恢复 */
    @Override
    public void reload(JSONObject data) {
        super.reload(data);
        // The snapshot is taken after super.reload, so it reflects the fields just as the parent
        // set them.
        originFields = copyFields(fields);
    }

    private static JSONObject copyFields(JSONObject source) {
        // The quantity object gets its own clone because setQuantity edits that nested object in
        // place; sharing it would let local edits leak into the snapshot.
        JSONObject copy = source.clone();
        JSONObject quantity = source.getJSONObject("quantity");
        if (quantity != null) {
            copy.put("quantity", quantity.clone());
        }
        return copy;
    }

    public void resetOriginData() {
        if (originFields != null) {
            // Clears and refills the same fields object rather than replacing it, and copies the
            // snapshot again so a second reset still has untouched data.
            fields.clear();
            fields.putAll(copyFields(originFields));
        }
    }

    /**
     * 勾选框改变选中状态：重算店铺、全选与结算栏；勾选由页面的勾选事件发出，不经联动（联动把商品的改变当作改数量发出）
     */
    public void setChecked(boolean checked) {
        fields.put("checked", checked);
        // Shop and check-all states are refreshed first, then quantity, weight and submit info,
        // then pay, in the same order as
        // AbstractCartRemoteBaseListener.refreshFooterComponentInfo.
        ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(getCartFrom());
        ComponentBizUtil.refreshRealQuantityWeightAndSubmitComponentInfo(getCartFrom());
        ComponentBizUtil.refreshRealPayComponentInfo(getCartFrom());
    }

    /** 找相似的入口（其中的 url），没有时为空 */
    public JSONObject getDiscover() {
        return fields.getJSONObject("discover");
    }

    /** 找相似时代表这件商品的参数 */
    public String getItemRecParamId() {
        return fields.getString("itemRecParamId");
    }

    /** 独立结算时这件商品的下单参数 */
    public String getSettlement() {
        return fields.getString("settlement");
    }

    /** H5 下单时这件商品的参数（JSON） */
    public String getH5CartParam() {
        return fields.getString("h5CartParam");
    }

    public ItemExtra getItemExtra() {
        JSONObject extra = fields.getJSONObject("itemExtra");
        return extra == null ? null : new ItemExtra(extra);
    }

    /** 所选 SKU 失效时的说明 */
    public String getSkuInvalidMsg() {
        return fields.getString("skuInvalidMsg");
    }

    /** 选中时行的背景色 */
    public String getCheckedBackgroundColor() {
        return fields.getString("checkedBackgroundColor");
    }

    /** 商品详情之外的落地页（如外部店铺），没有时打开详情 */
    public String getOuterUrl() {
        return fields.getString("outerUrl");
    }

    /** 商品标题后的标志（图标或文字） */
    public List<ItemLogo> getLogos() {
        JSONArray array = fields.getJSONArray("logos");
        if (array == null) {
            return null;
        }
        // Maps each entry to ItemLogo by field name through fastjson; returns null when the key is
        // absent.
        return array.toJavaList(ItemLogo.class);
    }

    /** 商品上的榜单信息，没有时为空 */
    public JSONObject getTopList() {
        return fields.getJSONObject("topList");
    }

    /** 预售商品尚在付定金之前 */
    public boolean isBeforePaymentForPreSell() {
        return fields.getBooleanValue("beforePaymentForPreSell");
    }
}
