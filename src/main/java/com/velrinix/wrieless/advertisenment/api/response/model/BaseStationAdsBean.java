/*
 * Station ad record model that is both a Parcelable and an MTOP data object, annotated for the
 * stationAdsInfo table. It carries booth and pit ids, a type code, a string payload and plan and
 * timestamp fields. As with the plain ad bean, equals and hashCode depend only on
 * materialContentMapperMD5, so records sharing an MD5 count as one. writeToParcel and the Parcel
 * constructor share one positional field order, and CREATOR uses it to rebuild records.
 */
package com.velrinix.wrieless.advertisenment.api.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Id;
import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Property;
import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Table;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

@Table(name = "stationAdsInfo")
public class BaseStationAdsBean implements Parcelable, IMTOPDataObject {

    /**
     * Leaves numeric fields at 0 and strings null; materialContentMapperMD5 must be assigned
     * before the bean goes into a hash-based collection or is compared.
     */
    public BaseStationAdsBean() {

    }

    @Override
    public int hashCode() {
        // Gives 527 plus the MD5 string's hash, wrapping on int overflow. For example, an MD5
        // hashing to 100 gives 627. Beans with equal MD5 strings therefore share a hash, as equals
        // requires.
        int result = 17;
        result = 31 * result + materialContentMapperMD5.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means a subclass instance is never equal to a BaseStationAdsBean,
        // even when both carry the same MD5.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseStationAdsBean that = (BaseStationAdsBean) o;

        // Only this object's MD5 must be non-null; a null MD5 on the other side yields false.
        return materialContentMapperMD5.equals(that.materialContentMapperMD5);
    }

    /**
     * 广告库内部自增id
     */
    @Id
    public long id;
    /**
     * 资源排序用的序号，类似于权重
     */
    @Property
    public int sequence;

    /**
     * 展位内的单个资源ID
     */
    @Property
    public long pitId;
    /**
     * 资源id
     */
    @Property
    public long materialId;

    /**
     * utLdArgs and adUtArgs are opaque strings that this class stores and returns unchanged.
     */
    @Property
    public String utLdArgs;

    @Property
    public String adUtArgs;

    /**
     * 广告内容MD5值
     */
    @Property
    public String materialContentMapperMD5;
    /**
     * 预留资源字段,根据stationAdType对应使用
     */
    @Property
    public String stationAdJson;

    @Property
    public long endTimestamp;

    @Property
    public long startTimestamp;

    @Property
    public long currTimestamp;

    /**
     * A plain int; nothing in this class maps its values or interprets stationAdJson according to
     * it.
     */
    @Property
    public int stationAdType;

    @Property
    public long boothId;
    /**
     * 最大允许展示时长毫秒值
     */
    @Property
    public String adsTotalMillisecondLimit;

    @Property
    public String advertiserId;
    /**
     * 方案开始时间
     */
    @Property
    public long adsPlanStartHhMm;
    /**
     * 方案结束时间
     */
    @Property
    public long adsPlanEndHhMm;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStationAdJson() {
        return stationAdJson;
    }

    public void setStationAdJson(String stationAdJson) {
        this.stationAdJson = stationAdJson;
    }

    public int getStationAdType() {
        return stationAdType;
    }

    public void setStationAdType(int stationAdType) {
        this.stationAdType = stationAdType;
    }

    /**
     * Returned as the raw string; callers that need a number must parse it themselves, since
     * nothing here converts it.
     */
    public String getAdsTotalMillisecondLimit() {
        return adsTotalMillisecondLimit;
    }

    public void setAdsTotalMillisecondLimit(String adsTotalMillisecondLimit) {
        this.adsTotalMillisecondLimit = adsTotalMillisecondLimit;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPitId() {
        return pitId;
    }

    public void setPitId(long pitId) {
        this.pitId = pitId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public String getUtLdArgs() {
        return utLdArgs;
    }

    public void setUtLdArgs(String utLdArgs) {
        this.utLdArgs = utLdArgs;
    }

    public String getAdUtArgs() {
        return adUtArgs;
    }

    public void setAdUtArgs(String adUtArgs) {
        this.adUtArgs = adUtArgs;
    }

    public String getMaterialContentMapperMD5() {
        return materialContentMapperMD5;
    }

    public void setMaterialContentMapperMD5(String materialContentMapperMD5) {
        this.materialContentMapperMD5 = materialContentMapperMD5;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getCurrTimestamp() {
        return currTimestamp;
    }

    public void setCurrTimestamp(long currTimestamp) {
        this.currTimestamp = currTimestamp;
    }

    public long getAdsPlanEndHhMm() {
        return adsPlanEndHhMm;
    }

    /**
     * The plan start and end are plain longs with no range or ordering check in the setters.
     */
    public void setAdsPlanEndHhMm(long adsPlanEndHhMm) {
        this.adsPlanEndHhMm = adsPlanEndHhMm;
    }

    public long getAdsPlanStartHhMm() {
        return adsPlanStartHhMm;
    }

    public void setAdsPlanStartHhMm(long adsPlanStartHhMm) {
        this.adsPlanStartHhMm = adsPlanStartHhMm;
    }

    public long getBoothId() {
        return boothId;
    }

    public void setBoothId(long boothId) {
        this.boothId = boothId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fifteen values in a fixed order that the protected constructor reads back by
        // position. Any change here needs the matching change at the same position there.
        dest.writeLong(this.id);
        dest.writeLong(this.pitId);
        dest.writeLong(this.materialId);
        dest.writeString(this.utLdArgs);
        dest.writeString(this.adUtArgs);
        dest.writeString(this.materialContentMapperMD5);
        dest.writeString(this.stationAdJson);
        dest.writeLong(this.endTimestamp);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.currTimestamp);
        // Plan end is written before plan start, the reverse of declaration order. The constructor
        // reads in this same order, so swapping only one side would exchange the two times.
        dest.writeLong(this.adsPlanEndHhMm);
        dest.writeLong(this.adsPlanStartHhMm);
        dest.writeLong(this.boothId);
        // The two ints come last, stationAdType before sequence; the read side keeps the same
        // order.
        dest.writeInt(this.stationAdType);
        dest.writeInt(this.sequence);
    }

    /**
     * Mirrors writeToParcel step by step. A mismatch in type or position would shift every later
     * field, for example reading boothId where a plan time was written.
     */
    protected BaseStationAdsBean(Parcel in) {
        this.id = in.readLong();
        this.pitId = in.readLong();
        this.materialId = in.readLong();
        this.utLdArgs = in.readString();
        this.adUtArgs = in.readString();
        this.materialContentMapperMD5 = in.readString();
        this.stationAdJson = in.readString();
        this.endTimestamp = in.readLong();
        this.startTimestamp = in.readLong();
        this.currTimestamp = in.readLong();
        this.adsPlanEndHhMm = in.readLong();
        this.adsPlanStartHhMm = in.readLong();
        this.boothId = in.readLong();
        this.stationAdType = in.readInt();
        this.sequence = in.readInt();
    }

    static {
        // Runs once at class initialisation and passes the same two trailing values as
        // BaseAdsBean, after one value specific to this class.
        ComponentRegistry.register(-821406847);
        ComponentRegistry.register(-350052935);
        ComponentRegistry.register(1630535278);
    }

    public static final Creator<BaseStationAdsBean> CREATOR = new Creator<BaseStationAdsBean>() {
        @Override
        public BaseStationAdsBean createFromParcel(Parcel source) {
            return new BaseStationAdsBean(source);
        }

        @Override
        public BaseStationAdsBean[] newArray(int size) {
            return new BaseStationAdsBean[size];
        }
    };
}
