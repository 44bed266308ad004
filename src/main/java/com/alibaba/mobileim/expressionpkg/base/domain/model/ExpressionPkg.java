/*
 * Models an expression package with several layers. Its persisted main fields come from
 * ExpressionPkgMainEntity, its store fields live in a lazily created ExpressionPkgShopEntity, and
 * it carries a list of its expressions. Two static parsers fill an existing or new instance from
 * different JSON shapes: an API object wrapping "emoticonDO" keyed by "id", and a stored object
 * keyed by "packageId". Shop setters go through checkShopEntity, which creates the shop entity on
 * first write and copies pid into it. Identity in equals and hashCode rests on roamId alone, which
 * both parsers set to "shop_" plus the shop id.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.interfaces.IExpressionPkgMain;
import com.alibaba.mobileim.expressionpkg.base.domain.model.interfaces.IExpressionPkgShop;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpressionPkg extends ExpressionPkgMainEntity implements IExpressionPkgMain,
        IExpressionPkgShop, IXExpressionPkg, Serializable {
    
    /**
     * Shop status values, kept in shopEntity.status through setShopStatus. They are separate from
     * the inherited status field, which this class exposes as the roam status.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PURCHASED = 1; // 已经购买
    public static final int STATUS_VISIBLE = 2;

    private static final String sTAG = ExpressionPkg.class.getSimpleName();

    /**
     * Compared element by element in strongEquals; toString prints only its size.
     */
    public List<Expression> expressionList = new ArrayList<Expression>();

    public ExpressionPkg() {
    }
    
    public ExpressionPkg(Cursor cursor) {
        super(cursor);
    }

    /**
     * Returns null only for null input. If "emoticonDO" is missing or not an object, getJSONObject
     * throws, the catch logs it, and the still-empty package is returned without a shop entity.
     */
    public static ExpressionPkg fromApiJson(JSONObject expressionObject) {

        if (expressionObject == null) {
            return null;
        }

        ExpressionPkg result = new ExpressionPkg();

        try {

            JSONObject emoticonDOObject = expressionObject.getJSONObject("emoticonDO");
            if (emoticonDOObject == null) {
                return null;
            }

            fromDirectJSONObj(result, emoticonDOObject);

            int visible = expressionObject.optInt("visible");
            int purchased = expressionObject.optInt("purchased");

            // visible wins over purchased. Both set to 1 gives STATUS_VISIBLE (2), only
            // purchased=1 gives STATUS_PURCHASED (1), and absent keys read as 0 through optInt,
            // giving STATUS_NORMAL.
            if (visible == 1) {

                result.setShopStatus(STATUS_VISIBLE);
            }
            else if (purchased == 1) {

                result.setShopStatus(STATUS_PURCHASED);
            }
            else {

                result.setShopStatus(STATUS_NORMAL);
            }

        } catch (Exception e) {

            WxLog.e(sTAG, "parse json to expressionPkg failed! " + e);
        }

        return result;
    }

    /**
     * Fills from the API's emoticonDO shape. optString yields an empty string for absent keys and
     * optInt yields 0. The title goes into both name and shop title. modifyTime is stamped with
     * the current time and roam status is fixed at 2. For example, id 15 gives roamId "shop_15"
     * and shopId 15, while a missing id gives "shop_0".
     */
    public static void fromDirectJSONObj(ExpressionPkg result, JSONObject emoticonDOObject) {

        if (emoticonDOObject == null) {
            return; 
        }

        result.setName(emoticonDOObject.optString("title"));
        result.setModifyTime(System.currentTimeMillis());
        result.setRoamStatus(2);
        result.setRoamId("shop_" + emoticonDOObject.optInt("id"));

        result.setShopId(emoticonDOObject.optInt("id"));
        result.setTitle(emoticonDOObject.optString("title"));
        result.setSize(emoticonDOObject.optLong("size"));
        result.setPrice(emoticonDOObject.optInt("price"));
        result.setDownloadUrl(emoticonDOObject.optString("downloadUrl"));
        result.setBannerUrl(emoticonDOObject.optString("bannerUrl"));

        // desc support both
        String desc = emoticonDOObject.optString("desc");
        // Prefers "desc" and falls back to "description" when desc is empty or absent.
        result.setDescription(TextUtils.isEmpty(desc) ? emoticonDOObject.optString("description")
                : desc);

        result.setStartGmtCreate(Utils.safeGetGmtCreate(emoticonDOObject.optString("gmtCreate")));
        result.setLogoUrl(emoticonDOObject.optString("iconUrl"));

    }

    /**
     * Fills from the stored shape, which uses "packageId" and "logoUrl" in place of "id" and
     * "iconUrl". Unlike fromDirectJSONObj, it leaves modifyTime and the start time untouched.
     */
    public static void fromDBJSONObj(ExpressionPkg result, JSONObject emoticonDOObject) {

        if (emoticonDOObject == null) {
            return;
        }

        result.setShopId(emoticonDOObject.optInt("packageId"));

        result.setRoamStatus(2);
        result.setRoamId("shop_"
                + emoticonDOObject.optInt("packageId"));

        result.setTitle(emoticonDOObject.optString("title"));
        result.setName(emoticonDOObject.optString("title"));
        result.setSize(emoticonDOObject.optLong("size"));
        result.setPrice(emoticonDOObject.optInt("price"));
        result.setDownloadUrl(emoticonDOObject.optString("downloadUrl"));
        result.setLogoUrl(emoticonDOObject.optString("logoUrl"));
        result.setBannerUrl(emoticonDOObject.optString("bannerUrl"));
        result.setDescription(emoticonDOObject.optString("description"));

    }

    /**
     * Returns -1 when no shop entity exists yet, the same value as ExpressionPkgShopEntity's
     * default shopId. This is the only shop getter that checks for null.
     */
    @Override
    public long getShopId() {

        if (shopEntity != null)
            return shopEntity.shopId;
        return -1;
    }

    /**
     * This and the shop getters below dereference shopEntity directly. Call them only after a shop
     * setter, a parser or an assignment has created it.
     */
    @Override
    public String getTitle() {

        return shopEntity.title;
    }

    @Override
    public long getSize() {

        return shopEntity.size;
    }

    @Override
    public int getPrice() {

        return shopEntity.price;
    }

    @Override
    public String getDescription() {

        return shopEntity.description;
    }

    @Override
    public String getBannerUrl() {

        return shopEntity.bannerUrl;
    }

    @Override
    public String getDownloadUrl() {

        return shopEntity.downloadUrl;
    }

    @Override
    public String getStartGmtCreate() {

        return shopEntity.startGmtCreate;
    }

    @Override
    public int getShopStatus() {

        return shopEntity.status;
    }

    /**
     * Each shop setter writes through checkShopEntity, so the first one creates the shop entity.
     */
    @Override
    public void setShopId(long shopId) {

        checkShopEntity().shopId = shopId;
    }

    @Override
    public void setTitle(String title) {

        checkShopEntity().title = title;
    }

    @Override
    public void setSize(long size) {

        checkShopEntity().size = size;
    }

    @Override
    public void setPrice(int price) {

        checkShopEntity().price = price;
    }

    @Override
    public void setDescription(String description) {

        checkShopEntity().description = description;
    }

    @Override
    public void setBannerUrl(String bannerUrl) {

        checkShopEntity().bannerUrl = bannerUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {

        checkShopEntity().downloadUrl = downloadUrl;
    }

    @Override
    public void setStartGmtCreate(String startGmtCreate) {

        checkShopEntity().startGmtCreate = startGmtCreate;
    }

    @Override
    public void setShopStatus(int status) {
        checkShopEntity().status = status;

    }

    @Override
    public String getName() {

        return name;
    }

    @Override
    public void setName(String name) {

        this.name = name;
    }

    @Override
    public String getLogoUrl() {

        return logoUrl;
    }

    @Override
    public void setLogoUrl(String logoUrl) {

        this.logoUrl = logoUrl;
    }

    @Override
    public long getModifyTime() {

        return modifyTime;
    }

    @Override
    public void setModifyTime(long modifyTime) {

        this.modifyTime = modifyTime;
    }

    @Override
    public int getExpressionCount() {

        return expressionCount;
    }

    @Override
    public void setExpressionCount(int expressionCount) {

        this.expressionCount = expressionCount;
    }

    @Override
    public String getUserId() {

        return userId;
    }

    @Override
    public void setUserId(String userId) {

        this.userId = userId;
    }

    @Override
    public long getPid() {
        return pid;
    }

    @Override
    public void setPid(long pid) {
        // Keeps shopEntity.pid in step with the package pid. A shop entity created later copies
        // pid in checkShopEntity, so both orders of calls end with matching values.
        this.pid = pid;
        if(shopEntity != null)
            shopEntity.pid = pid;
    }

    @Override
    public String getRoamId() {

        return roamId;
    }

    @Override
    public void setRoamId(String roamId) {

        this.roamId = roamId;
    }

    /**
     * The roam status is the inherited status field, which ExpressionPkgMainEntity persists in the
     * "status" column.
     */
    @Override
    public int getRoamStatus() {

        return status;
    }

    @Override
    public void setRoamStatus(int stauts) {

        status = stauts;

    }

    /**
     * Lazily creates the shop entity and seeds its pid from the package. Every shop setter relies
     * on this.
     */
    private ExpressionPkgShopEntity checkShopEntity() {

        if (shopEntity == null) {
            shopEntity = new ExpressionPkgShopEntity();
            shopEntity.pid = pid;
        }

        return shopEntity;
    }

    @Override
    public List<IXExpression> getExpressionList() {

        // The double cast returns the same list object, so changes made through it change
        // expressionList.
        return (List<IXExpression>) (List<?>) expressionList;
    }

    @Override
    public boolean equals(Object o) {
            // isInstance also accepts subclasses. Two packages with the same roamId are equal
            // whatever their other fields, so two parses of shop id 15 with different titles
            // match.
            if(o == null || !(ExpressionPkg.class.isInstance(o)))
                return false;
            else {
                ExpressionPkg target = (ExpressionPkg) o;
                return this.roamId.equals(target.roamId);
            }
    }

    /**
     *  用重写hashCode确保相等对象的一致性
     */
    @Override
    public int hashCode() {
        // Hash-based collections file a package by roamId. Changing roamId while the package is in
        // a HashSet or HashMap key makes it unreachable there.
        return this.roamId.hashCode();
    }

    @Override
    public String toString() {
        // Labels itself as ExpressionPkgMainEntity and shows only the expression count, not the
        // expressions.
        return "ExpressionPkgMainEntity{" +
                "pid=" + pid +
                ", userId='" + userId + '\'' +
                ", expressionCount=" + expressionCount +
                ", modifyTime=" + modifyTime +
                ", logoUrl='" + logoUrl + '\'' +
                ", name='" + name + '\'' +
                ", roamId='" + roamId + '\'' +
                ", status=" + status +
                ", shopEntity=" + shopEntity +
                "expressionList=" + expressionList.size() +
                '}';
    }

    /**
     * 全等判断，包括表情包内的表情都要相等
     */
    public boolean strongEquals(ExpressionPkg target) {
        // A null or differently roamed target fails here first. Otherwise List.equals compares the
        // expressions pairwise in order using Expression.equals, so the same items in another
        // order are not strongly equal.
        if(!this.equals(target)) return false;

        return this.expressionList.equals(target.expressionList);

    }
}
