/*
 * Ad record model that is both an Android Parcelable and an MTOP data object; its @Table, @Id and
 * @Property annotations tie it to the adsInfo table. Identity rests only on
 * materialContentMapperMD5. equals and hashCode ignore every other field, so two records with
 * different ids but the same MD5 compare equal and collapse to one entry in a HashSet or HashMap.
 * writeToParcel and the Parcel constructor share one positional field order, and CREATOR uses it
 * to rebuild records.
 */
package com.velrinix.wrieless.advertisenment.api.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Id;
import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Property;
import com.velrinix.wrieless.advertisenment.api.service.db.annotations.Table;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

@Table(name = "adsInfo")
public class BaseAdsBean implements Parcelable, IMTOPDataObject {

    /**
     * Leaves every long and int at 0 and every string null, so materialContentMapperMD5 has to be
     * set before the object is hashed or compared.
     */
    public BaseAdsBean(){}

    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 31, giving 527 plus the MD5 string's hash with int
        // wraparound. For example, an MD5 whose hash is 100 yields 627. Equal MD5 strings give
        // equal results, which keeps hashCode consistent with equals.
        int result = 17;
        result = 31 * result + materialContentMapperMD5.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // BaseAdsBean, even when both carry the same MD5.
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        BaseAdsBean that = (BaseAdsBean) o;
        // Called on this object's MD5, so that value must be non-null; if the other object's MD5
        // is null the result is false.
        return materialContentMapperMD5.equals(that.materialContentMapperMD5);
    }

    /**
     *广告库内部自增id
     */
    @Id
    public long    id;
    /**
     * 资源排序用的序号，类似于权重
     */
    @Property
    public int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 站点id
     */
    @Property
    public long    pitId;
    /**
     * 站点name
     */
    @Property
    public String  pitTypeName;
    /**
     * 资源id
     */
    @Property
    public long    materialId;

    /**
     * utLdArgs and adUtArgs are kept as opaque strings; nothing in this class parses or checks
     * them.
     */
    @Property
    public String  utLdArgs;

    @Property
    public String  adUtArgs;
    /**
     * 广告服务中输入的biz_parameter部分
     */
    @Property
    public String adsBizParameter;
    /**
     * 广告内容MD5值
     */
    @Property
    public String  materialContentMapperMD5;
    /**
     * 广告内容，MaterialContentMapper的json字符串
     */
    @Property
    public String  materialContentMapper;

    /**
     * The three timestamps are stored exactly as given; no method here compares them or enforces
     * any ordering between start, current and end.
     */
    @Property
    public long    endTimestamp;

    @Property
    public long    startTimestamp;

    @Property
    public long    currTimestamp;

    @Property
    public String  showPos;

    @Property
    public String  newVer;

    @Property
    public String reportId;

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

    public String getPitTypeName() {
        return pitTypeName;
    }

    public void setPitTypeName(String pitTypeName) {
        this.pitTypeName = pitTypeName;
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

    public String getAdsBizParameter() {
        return adsBizParameter;
    }

    public void setAdsBizParameter(String adsBizParameter) {
        this.adsBizParameter = adsBizParameter;
    }

    public String getMaterialContentMapperMD5() {
        return materialContentMapperMD5;
    }

    public void setMaterialContentMapperMD5(String materialContentMapperMD5) {
        this.materialContentMapperMD5 = materialContentMapperMD5;
    }

    public String getMaterialContentMapper() {
        return materialContentMapper;
    }

    public void setMaterialContentMapper(String materialContentMapper) {
        this.materialContentMapper = materialContentMapper;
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

    public String getShowPos() {
        return showPos;
    }

    public void setShowPos(String showPos) {
        this.showPos = showPos;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen values in a fixed order, from id through reportId, with sequence last.
        // The protected constructor reads them back by position. A new field needs a write here
        // and a read at the same position there, or every later value is misread.
        dest.writeLong(this.id);
        dest.writeLong(this.pitId);
        dest.writeString(this.pitTypeName);
        dest.writeLong(this.materialId);
        dest.writeString(this.utLdArgs);
        dest.writeString(this.adUtArgs);
        dest.writeString(this.adsBizParameter);
        dest.writeString(this.materialContentMapperMD5);
        dest.writeString(this.materialContentMapper);
        dest.writeLong(this.endTimestamp);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.currTimestamp);
        dest.writeString(this.showPos);
        dest.writeString(this.newVer);
        dest.writeString(this.reportId);
        // sequence is declared near the top but written last, and the read side mirrors this.
        dest.writeInt(this.sequence);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Reading a long where a string was written
     * would corrupt this field and every field after it.
     */
    protected BaseAdsBean(Parcel in) {
        this.id = in.readLong();
        this.pitId = in.readLong();
        this.pitTypeName = in.readString();
        this.materialId = in.readLong();
        this.utLdArgs = in.readString();
        this.adUtArgs = in.readString();
        this.adsBizParameter = in.readString();
        this.materialContentMapperMD5 = in.readString();
        this.materialContentMapper = in.readString();
        this.endTimestamp = in.readLong();
        this.startTimestamp = in.readLong();
        this.currTimestamp = in.readLong();
        this.showPos = in.readString();
        this.newVer = in.readString();
        this.reportId = in.readString();
        this.sequence = in.readInt();
    }

    static {
        // Runs once at class initialisation. The last two values are the same ones registered by
        // the MTOP data objects and by the Parcelable request models.
        ComponentRegistry.register(537093963);
        ComponentRegistry.register(-350052935);
        ComponentRegistry.register(1630535278);
    }

    public static final Creator<BaseAdsBean> CREATOR = new Creator<BaseAdsBean>() {
        @Override
        public BaseAdsBean createFromParcel(Parcel source) {
            return new BaseAdsBean(source);
        }

        @Override
        public BaseAdsBean[] newArray(int size) {
            return new BaseAdsBean[size];
        }
    };
}
