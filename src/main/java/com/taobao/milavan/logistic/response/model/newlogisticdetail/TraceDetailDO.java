/*
 * Holds one event of a shipment trace and copies it through an Android Parcel. The event covers
 * status, carrier, time, place, the people and order involved, and the next node. writeToParcel
 * writes every field except attr in a fixed sequence. The protected constructor, called by
 * CREATOR, reads them back in the same sequence, with no tags or lengths to check against.
 * Nullable Integer fields carry a presence byte before their value, and the nested
 * ExceptionSrvDetail is written as a parcelable of its own.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 物流详情
 */
public class TraceDetailDO implements Parcelable, IMTOPDataObject {
    public String sectionIcon;

    /**
     * 物流分区
     */
    public String section;

    /**
     * 物流状态
     */
    public String status;
    public String statusDesc;
    public String statusIcon;

    public String tpCode;

    public long tpId;

    public String tpName;

    /**
     * 物流发生时间的字符串
     */
    public String time;

    /**
     * 详细的文本描述
     */
    public String desc;

    /**
     * 物流事件标准描述
     */
    public String standerdDesc;

    public String action;

    /**
     * 运单号
     */
    public String mailNo;

    /**
     * 操作员
     */
    public String operator;

    public String operatorContact;

    /**
     * 收货人电话
     */
    public String receiverContact;

    public String receiverName;

    public String receiverAddress;

    /**
     * 发货人号码
     */
    public String senderContact;

    public String city;

    public String cityCode;

    public String district;

    public String facilityName;

    /**
     * Boxed so it can be null; the parcel code keeps that null distinct from 0 by writing a
     * presence byte first.
     */
    public Integer facilityType;

    public String facilityCode;

    /**
     * Primitive, so it is always written as a plain int and reads back as 0 when never set, with
     * no way to tell 0 from absent.
     */
    public int eventType;

    public String eventPublisher;

    /**
     * Boxed like facilityType and parceled with the same presence byte.
     */
    public Integer eventSource;

    public String orderCode;

    public long buyerId;

    public String buyerNick;

    public long sellerId;

    public long orderId;

    public long tradeId;

    public long logisType;

    public String nextTpCode;

    public String nextTpName;

    public String nextMailNO;

    public String nextOrderCode;

    public String country;

    public String province;

    public String weight;

    public String nextCity;

    /**
     * 下一节点类型
     */
    public String nextNodeType;

    /**
     * 下一节点ID
     */
    public String nextNodeCode;

    /**
     * 下一节点名称
     */
    public String nextNodeName;

    public String address;

    public ExceptionSrvDetail exceptionSrvDetail;

    public String feature;

    public String subOrgCode;

    /**
     * The only field left out of both writeToParcel and the parcel constructor, so an instance
     * rebuilt from a parcel has attr null.
     */
    public Map<String, String> attr;

    public String timeZone;

    /**
     * Declared after timeZone but parceled before it; the parcel order, not the declaration order,
     * is what the read and write sides must agree on.
     */
    public String subTradeNo;

    public String actionFlag;

    public String platForm;

    public String gmtCreate;

    /**
     * Leaves every reference field null and every primitive at 0, which matches how an unset
     * primitive looks after a parcel round trip.
     */
    public TraceDetailDO() {
    }

    /**
     * Reads fields by position in the order writeToParcel wrote them. Inserting, removing or
     * reordering a read without the matching write shifts every later value, for example reading a
     * long where a string sits.
     */
    protected TraceDetailDO(Parcel in) {
        this.sectionIcon = in.readString();
        this.section = in.readString();
        this.status = in.readString();
        this.statusDesc = in.readString();
        this.statusIcon = in.readString();
        this.tpCode = in.readString();
        this.tpId = in.readLong();
        this.tpName = in.readString();
        this.time = in.readString();
        this.desc = in.readString();
        this.standerdDesc = in.readString();
        this.action = in.readString();
        this.mailNo = in.readString();
        this.operator = in.readString();
        this.operatorContact = in.readString();
        this.receiverContact = in.readString();
        this.receiverName = in.readString();
        this.receiverAddress = in.readString();
        this.senderContact = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.district = in.readString();
        this.facilityName = in.readString();
        // A zero presence byte means facilityType was null and no int follows; otherwise the next
        // int is its value. For facilityType 7 the stream holds byte 1 then int 7; for null it
        // holds only byte 0.
        if (in.readByte() == 0) {
            this.facilityType = null;
        } else {
            this.facilityType = in.readInt();
        }
        this.facilityCode = in.readString();
        this.eventType = in.readInt();
        this.eventPublisher = in.readString();
        if (in.readByte() == 0) {
            this.eventSource = null;
        } else {
            this.eventSource = in.readInt();
        }
        this.orderCode = in.readString();
        this.buyerId = in.readLong();
        this.buyerNick = in.readString();
        this.sellerId = in.readLong();
        this.orderId = in.readLong();
        this.tradeId = in.readLong();
        this.logisType = in.readLong();
        this.nextTpCode = in.readString();
        this.nextTpName = in.readString();
        this.nextMailNO = in.readString();
        this.nextOrderCode = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.weight = in.readString();
        this.nextCity = in.readString();
        this.nextNodeType = in.readString();
        this.nextNodeCode = in.readString();
        this.nextNodeName = in.readString();
        this.address = in.readString();
        // The class loader of ExceptionSrvDetail is passed so the nested object's
        // creator can be found. A null written by writeParcelable reads back as null.
        this.exceptionSrvDetail = in.readParcelable(ExceptionSrvDetail.class.getClassLoader());
        // These seven strings close the parcel; their order here must stay identical to the end of
        // writeToParcel.
        this.feature = in.readString();
        this.subOrgCode = in.readString();
        this.subTradeNo = in.readString();
        this.actionFlag = in.readString();
        this.timeZone = in.readString();
        this.platForm = in.readString();
        this.gmtCreate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sectionIcon);
        dest.writeString(this.section);
        dest.writeString(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.statusIcon);
        dest.writeString(this.tpCode);
        dest.writeLong(this.tpId);
        dest.writeString(this.tpName);
        dest.writeString(this.time);
        dest.writeString(this.desc);
        dest.writeString(this.standerdDesc);
        dest.writeString(this.action);
        dest.writeString(this.mailNo);
        dest.writeString(this.operator);
        dest.writeString(this.operatorContact);
        dest.writeString(this.receiverContact);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverAddress);
        dest.writeString(this.senderContact);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.district);
        dest.writeString(this.facilityName);
        // Writes only the byte 0 for null, so the reader skips the int. Unboxing a null Integer in
        // writeInt would throw NullPointerException.
        if (this.facilityType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.facilityType);
        }
        dest.writeString(this.facilityCode);
        dest.writeInt(this.eventType);
        dest.writeString(this.eventPublisher);
        if (this.eventSource == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.eventSource);
        }
        dest.writeString(this.orderCode);
        dest.writeLong(this.buyerId);
        dest.writeString(this.buyerNick);
        dest.writeLong(this.sellerId);
        dest.writeLong(this.orderId);
        dest.writeLong(this.tradeId);
        dest.writeLong(this.logisType);
        dest.writeString(this.nextTpCode);
        dest.writeString(this.nextTpName);
        dest.writeString(this.nextMailNO);
        dest.writeString(this.nextOrderCode);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.weight);
        dest.writeString(this.nextCity);
        dest.writeString(this.nextNodeType);
        dest.writeString(this.nextNodeCode);
        dest.writeString(this.nextNodeName);
        dest.writeString(this.address);
        // writeParcelable records the object's class name before asking it to write itself, so the
        // reader can pick the matching creator; flags are passed through unchanged.
        dest.writeParcelable(this.exceptionSrvDetail, flags);
        dest.writeString(this.feature);
        dest.writeString(this.subOrgCode);
        dest.writeString(this.subTradeNo);
        dest.writeString(this.actionFlag);
        dest.writeString(this.timeZone);
        dest.writeString(this.platForm);
        dest.writeString(this.gmtCreate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * parcel and to make typed arrays; newArray returns them with every slot null.
     */
    public static final Creator<TraceDetailDO> CREATOR = new Creator<TraceDetailDO>() {
        @Override
        public TraceDetailDO createFromParcel(Parcel source) {
            return new TraceDetailDO(source);
        }

        @Override
        public TraceDetailDO[] newArray(int size) {
            return new TraceDetailDO[size];
        }
    };
}
