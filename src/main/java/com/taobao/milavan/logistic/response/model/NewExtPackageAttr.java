/*
 * Collects the optional extended attributes of a package: mostly one service object per key
 * (account, chat, station, trace, ads, feedback, courier, weather, cards and more), plus string
 * and boolean flags. writeToParcel and the Parcel constructor move each of the forty-four fields
 * in one shared order. That order is not the declaration order, since BIZ_PARAM and SERVICE_RIGHTS
 * are written late. Fields travel by four mechanisms: writeParcelable for single objects,
 * writeTypedList for typed lists, writeSerializable for a few objects, and writeList for the
 * feed-picture list. Each read must use the matching mechanism at the same position, or every
 * field after it is misread.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.newlogisticdetail.GuoguoGuessTemporality;
import com.taobao.milavan.logistic.response.model.newlogisticdetail.OperationDO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewExtPackageAttr implements Parcelable,IMTOPDataObject {

    public AccountSerivce ACCOUNT_SERVICE;
    public BusinessChatService BUSINESS_CHAT_SERVICE;
    /**
     * 售卖商品的id
     */
    public String serviceItemId;
    public StationPredictService STATION_PREDICT_SERVICE;
    public TraceService TRACE_SERVICE;
    public Relay2Data STATION_DELIVERY_SERVICE;
    public AdsCondition ADS_QUERY_PARAM;
    /** the receiver's own note of the package */
    public String userRemark;
    public List<LdAdsCommonEntity> ADS_SERVICE_V2;
    public String iconFromSource;
    public String pkgSource;
    public PingjiaV2Service PINGJIA_V2_SERVICE;
    public List<PingjiaV2Service> FEEDBACK_V2_SERVICE;
    public ExpressMan EXPRESS_MAN_SERVICE;
    public LastOneService LAST_ONE_SERVICE;
    public ServiceProvider SERVICE_PROVIDER_SERVICE;
    /**
     * Declared here but parcelled as a Serializable near the end of the stream, after HWJY_2_LOGO.
     */
    public BizParam BIZ_PARAM;
    public List<OperationDO> TRACE_DETAIL_OPERATION_SERVICE;
    public OnlineService ONLINE_SERVICE;
    public List<TemporalityService> TEMPORALITY_SERVICE;
    public String compensate;
    public String retPack;
    //是否是买家
    public boolean isBuyer;
    //是否是收件人
    public boolean isReceiver;
    //是否加密
    public String encrypted;
    public  GuoguoGuessTemporality GUOGUO_GUESS_TEMPORALITY_SERVICE;
    public String lpcPackageId;

    public StoreAdsDTO STORE_MEMBER_MARKETING_SERVICE;
    public String signDate;

    public OptionLastSendTypeService OPTION_LAST_SEND_TYPE_SERVICE;
    
    public LsaExceptionService LSA_EXCEPTION_SERVICE;

    public boolean isCangPei;
    public boolean isReverseExchange;

    public List<RecommendContent> COMMERCIALIZE_SERVICE_V2;

    public ButtonInfo RIGHT_CORNER_SERVICE;

    /** the weather where the package now is (the map's weather marker) */
    public BaseWeather WEATHER_SERVICE;

    public String ggSendId;

    public TmallOverseaLogo HWJY_2_LOGO;//天猫海外Logo

    /**
     * Parcelled as a Serializable immediately after BIZ_PARAM.
     */
    public ServiceRights SERVICE_RIGHTS;

    /** whether the package is of the new package model (sent with error reports) */
    public boolean pdsNewModel;

    /** "true" when the package is not the user's own (sent with error reports) */
    public String isNotSelfPack4feedback;

    /**
     * Parcelled with writeSerializable, not writeParcelable, and placed after
     * isNotSelfPack4feedback.
     */
    public PrivateWaybillService PRIVATE_WAYBILL_SERVICE;

    /** The sending (delivery to the door) card: its text, logo and feedback row. */
    public com.taobao.cainiao.logistic.response.model.SendCardDTO SERVICE_PROVIDER_VICE;

    /** The pictures shown under trace rows (a signed package's photo), each with its row. */
    public List<com.taobao.cainiao.logistic.response.model.FeedPicService> TRACE_DETAIL_FEED_PIC_SERVICE;


    public NewExtPackageAttr() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. A null object passed to
     * writeParcelable is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ACCOUNT_SERVICE, flags);
        dest.writeParcelable(this.BUSINESS_CHAT_SERVICE, flags);
        dest.writeString(this.serviceItemId);
        dest.writeParcelable(this.STATION_PREDICT_SERVICE, flags);
        dest.writeParcelable(this.TRACE_SERVICE, flags);
        dest.writeParcelable(this.STATION_DELIVERY_SERVICE, flags);
        dest.writeParcelable(this.ADS_QUERY_PARAM, flags);
        dest.writeString(this.userRemark);
        dest.writeTypedList(this.ADS_SERVICE_V2);
        dest.writeString(this.iconFromSource);
        dest.writeString(this.pkgSource);
        dest.writeParcelable(this.PINGJIA_V2_SERVICE, flags);
        dest.writeTypedList(this.FEEDBACK_V2_SERVICE);
        dest.writeParcelable(this.EXPRESS_MAN_SERVICE, flags);
        dest.writeParcelable(this.LAST_ONE_SERVICE, flags);
        dest.writeParcelable(this.SERVICE_PROVIDER_SERVICE, flags);
        dest.writeTypedList(this.TRACE_DETAIL_OPERATION_SERVICE);
        dest.writeParcelable(this.ONLINE_SERVICE, flags);
        dest.writeTypedList(this.TEMPORALITY_SERVICE);
        dest.writeString(this.compensate);
        dest.writeString(this.retPack);
        // Booleans go out as single bytes, 1 for true and 0 for false. The reader takes any
        // non-zero byte as true.
        dest.writeByte(this.isBuyer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReceiver ? (byte) 1 : (byte) 0);
        dest.writeString(this.encrypted);
        dest.writeParcelable(this.GUOGUO_GUESS_TEMPORALITY_SERVICE, flags);
        dest.writeString(this.lpcPackageId);
        dest.writeParcelable(this.STORE_MEMBER_MARKETING_SERVICE, flags);
        dest.writeString(this.signDate);
        dest.writeParcelable(this.OPTION_LAST_SEND_TYPE_SERVICE, flags);
        dest.writeParcelable(this.LSA_EXCEPTION_SERVICE, flags);
        dest.writeByte(this.isCangPei ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReverseExchange ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.COMMERCIALIZE_SERVICE_V2);
        dest.writeParcelable(this.RIGHT_CORNER_SERVICE, flags);
        dest.writeParcelable(this.WEATHER_SERVICE, flags);
        dest.writeString(this.ggSendId);
        dest.writeParcelable(this.HWJY_2_LOGO, flags);
        // From here on, the stream holds fields declared earlier in the class. BIZ_PARAM and
        // SERVICE_RIGHTS use Java serialization, so their types must implement Serializable, and
        // the reader casts them back at this same position.
        dest.writeSerializable(this.BIZ_PARAM);
        dest.writeSerializable(this.SERVICE_RIGHTS);
        dest.writeByte(this.pdsNewModel ? (byte) 1 : (byte) 0);
        dest.writeString(this.isNotSelfPack4feedback);
        dest.writeSerializable(this.PRIVATE_WAYBILL_SERVICE);
        dest.writeSerializable(this.SERVICE_PROVIDER_VICE);
        // writeList writes each element through writeValue, tagging its type. That is why the
        // reader uses readArrayList with the FeedPicService class loader rather than a CREATOR.
        dest.writeList(this.TRACE_DETAIL_FEED_PIC_SERVICE);
    }

    /**
     * Mirrors writeToParcel step for step. Adding a field means adding its write and its read at
     * the same position in both methods, for example at the end of each.
     */
    protected NewExtPackageAttr(Parcel in) {
        this.ACCOUNT_SERVICE = in.readParcelable(AccountSerivce.class.getClassLoader());
        this.BUSINESS_CHAT_SERVICE = in.readParcelable(BusinessChatService.class.getClassLoader());
        this.serviceItemId = in.readString();
        this.STATION_PREDICT_SERVICE = in.readParcelable(StationPredictService.class.getClassLoader());
        this.TRACE_SERVICE = in.readParcelable(TraceService.class.getClassLoader());
        this.STATION_DELIVERY_SERVICE = in.readParcelable(Relay2Data.class.getClassLoader());
        this.ADS_QUERY_PARAM = in.readParcelable(AdsCondition.class.getClassLoader());
        this.userRemark = in.readString();
        // Typed lists are rebuilt through each element type's CREATOR. A list written as null
        // reads back as null.
        this.ADS_SERVICE_V2 = in.createTypedArrayList(LdAdsCommonEntity.CREATOR);
        this.iconFromSource = in.readString();
        this.pkgSource = in.readString();
        this.PINGJIA_V2_SERVICE = in.readParcelable(PingjiaV2Service.class.getClassLoader());
        this.FEEDBACK_V2_SERVICE = in.createTypedArrayList(PingjiaV2Service.CREATOR);
        this.EXPRESS_MAN_SERVICE = in.readParcelable(ExpressMan.class.getClassLoader());
        this.LAST_ONE_SERVICE = in.readParcelable(LastOneService.class.getClassLoader());
        this.SERVICE_PROVIDER_SERVICE = in.readParcelable(ServiceProvider.class.getClassLoader());
        this.TRACE_DETAIL_OPERATION_SERVICE = in.createTypedArrayList(OperationDO.CREATOR);
        this.ONLINE_SERVICE = in.readParcelable(OnlineService.class.getClassLoader());
        this.TEMPORALITY_SERVICE = in.createTypedArrayList(TemporalityService.CREATOR);
        this.compensate = in.readString();
        this.retPack = in.readString();
        this.isBuyer = in.readByte() != 0;
        this.isReceiver = in.readByte() != 0;
        this.encrypted = in.readString();
        this.GUOGUO_GUESS_TEMPORALITY_SERVICE = in.readParcelable(GuoguoGuessTemporality.class.getClassLoader());
        this.lpcPackageId = in.readString();
        this.STORE_MEMBER_MARKETING_SERVICE = in.readParcelable(StoreAdsDTO.class.getClassLoader());
        this.signDate = in.readString();
        this.OPTION_LAST_SEND_TYPE_SERVICE = in.readParcelable(OptionLastSendTypeService.class.getClassLoader());
        this.LSA_EXCEPTION_SERVICE = in.readParcelable(LsaExceptionService.class.getClassLoader());
        this.isCangPei = in.readByte() != 0;
        this.isReverseExchange = in.readByte() != 0;
        this.COMMERCIALIZE_SERVICE_V2 = in.createTypedArrayList(RecommendContent.CREATOR);
        this.RIGHT_CORNER_SERVICE = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.WEATHER_SERVICE = in.readParcelable(BaseWeather.class.getClassLoader());
        this.ggSendId = in.readString();
        this.HWJY_2_LOGO = in.readParcelable(TmallOverseaLogo.class.getClassLoader());
        // The casts assume the writer put exactly these types here. A reordered write would show
        // up as a ClassCastException or a misread field.
        this.BIZ_PARAM = (BizParam) in.readSerializable();
        this.SERVICE_RIGHTS = (ServiceRights) in.readSerializable();
        this.pdsNewModel = in.readByte() != 0;
        this.isNotSelfPack4feedback = in.readString();
        this.PRIVATE_WAYBILL_SERVICE = (PrivateWaybillService) in.readSerializable();
        this.SERVICE_PROVIDER_VICE = (com.taobao.cainiao.logistic.response.model.SendCardDTO) in.readSerializable();
        // readArrayList returns a raw ArrayList, which is assigned here to the typed field. A null
        // list written by writeList reads back as null.
        this.TRACE_DETAIL_FEED_PIC_SERVICE = in.readArrayList(com.taobao.cainiao.logistic.response.model.FeedPicService.class.getClassLoader());
    }




    public static final Creator<NewExtPackageAttr> CREATOR = new Creator<NewExtPackageAttr>() {
        @Override
        public NewExtPackageAttr createFromParcel(Parcel source) {
            return new NewExtPackageAttr(source);
        }

        @Override
        public NewExtPackageAttr[] newArray(int size) {
            return new NewExtPackageAttr[size];
        }
    };
}
