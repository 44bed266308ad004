/*
 * Holds the optional services and flags attached to one package in a logistics detail response,
 * and carries them between Android components as a Parcelable. A Parcel has no field names, so the
 * Parcel constructor must read the fields in exactly the sequence writeToParcel writes them, and
 * CREATOR is how Android rebuilds an instance from that data. Nested service objects use
 * writeParcelable and readParcelable with their own class loader. Lists use writeTypedList and
 * createTypedArrayList with the element type's CREATOR. Booleans go as single bytes.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.AccountSerivce;
import com.taobao.milavan.logistic.response.model.BusinessChatService;
import com.taobao.milavan.logistic.response.model.CommonService;
import com.taobao.milavan.logistic.response.model.Complaint;
import com.taobao.milavan.logistic.response.model.ExpressMan;
import com.taobao.milavan.logistic.response.model.LastOneService;
import com.taobao.milavan.logistic.response.model.LsaExceptionService;
import com.taobao.milavan.logistic.response.model.OptionLastSendTypeService;
import com.taobao.milavan.logistic.response.model.RecommendContent;
import com.taobao.milavan.logistic.response.model.Relay2Data;
import com.taobao.milavan.logistic.response.model.ServiceProvider;
import com.taobao.milavan.logistic.response.model.StationPredictService;
import com.taobao.milavan.logistic.response.model.TemporalityService;
import com.taobao.milavan.logistic.response.model.TmallDeliveryService;
import com.taobao.milavan.logistic.response.model.TraceAbility;
import com.taobao.milavan.logistic.response.model.TraceService;
import com.taobao.milavan.logistic.response.model.WuYouGouService;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 物流详情ext.packageAttr 中
 */
public class NewExtPackageAttr implements Parcelable, IMTOPDataObject {
    /**
     * Parcelled third, between BUSINESS_CHAT_SERVICE and STATION_PREDICT_SERVICE rather than in
     * declaration order; the sequence in writeToParcel is the one that counts.
     */
    public String serviceItemId;
    /**
     * Parcelled as one byte each, right after retPack, with 1 for true and 0 for false.
     */
    public boolean isBuyer;
    public boolean isReceiver;
    public String signDate;
    public String lpcPackageId;
    public String ggSendId;
    public String encrypted;
    /**
     * Declared among the early fields but written near the very end, after TMALL_WUYOUGOU_SERVICE
     * and before isReverseExchange.
     */
    public boolean isCangPei;
    public String retPack;

    /**
     * Parcelled together with pkgSource directly after ADS_SERVICE.
     */
    public String iconFromSource;

    public String pkgSource;

    // 是否可以补偿
    public String compensate;

    // 账户服务
    public AccountSerivce ACCOUNT_SERVICE;

    //预测服务
    public StationPredictService STATION_PREDICT_SERVICE;

    //商家客服
    public BusinessChatService BUSINESS_CHAT_SERVICE;

    // 物流跟踪服务
    public TraceService TRACE_SERVICE;

    // 乡镇件配送
    public Relay2Data STATION_DELIVERY_SERVICE;

    // 骐骥配送
    public TmallDeliveryService TMALL_DELIVERY_SERVICE;

    // 广告图
    public ADSService ADS_SERVICE;

    // 商品评价
    public PingjiaV2Service PINGJIA_V2_SERVICE;
    // 反馈
    public List<PingjiaV2Service> FEEDBACK_V2_SERVICE;


    // 自提快递员
    public ExpressMan EXPRESS_MAN_SERVICE;

    public LastOneService LAST_ONE_SERVICE;
    // 物流服务商 延迟认领相关入口
    public ServiceProvider SERVICE_PROVIDER_SERVICE;

    /**
     * Rebuilt with OperationDO.CREATOR, so OperationDO must keep a public CREATOR; a null list is
     * written as a -1 length and comes back as null.
     */
    public List<OperationDO> TRACE_DETAIL_OPERATION_SERVICE;

    // 菜鸟裹裹猜测物流时效
    public GuoguoGuessTemporality GUOGUO_GUESS_TEMPORALITY_SERVICE;

    // 投诉建议
    public Complaint COMPLAINT_SERVICE;

    //在线客服
    public OnlineService ONLINE_SERVICE;

    // 获取推广内容
    public List<RecommendContent> COMMERCIALIZE_SERVICE;

    /**
     * Read with StoreAdsDTO's class loader, between ggSendId and signDate.
     */
    public StoreAdsDTO STORE_MEMBER_MARKETING_SERVICE;

    // 签收异常 申请仓配的
    public ExceptionSrvDetail CONFIRM_SIGN_EXCEPTION_SERVICE;
    // 其他服务
    public List<CommonService> LOGISTICS_SERVICE;

    //优化履约
    public List<TemporalityService> TEMPORALITY_SERVICE;

    // 物流时效
    public TraceAbility TRACE_ABILITY_SERVICE;

    //淘宝“无忧购”标签服务
    public WuYouGouService TMALL_WUYOUGOU_SERVICE;

    // 自提点末端物流服务(指定包裹自提) 预测
    public OptionLastSendTypeService OPTION_LAST_SEND_TYPE_SERVICE;


    /**
     * One of three nested objects appended after signDate, in the order
     * OPTION_LAST_SEND_TYPE_SERVICE, LSA_EXCEPTION_SERVICE, TMALL_WUYOUGOU_SERVICE.
     */
    public LsaExceptionService LSA_EXCEPTION_SERVICE;

    /**
     * Second to last in the parcel, one byte, just before COMMERCIALIZE_SERVICE.
     */
    public boolean isReverseExchange;

    /**
     * Leaves every field null or false; the Parcel constructor is the other way to build an
     * instance.
     */
    public NewExtPackageAttr() {

    }

    /**
     * Each read here matches one write in writeToParcel at the same position. Inserting, removing
     * or reordering a read without the same change there shifts every later value, which can throw
     * or yield wrong data.
     */
    protected NewExtPackageAttr(Parcel in) {
        // Passing the nested class's loader lets readParcelable find that class's CREATOR; a null
        // written by writeParcelable comes back as null.
        ACCOUNT_SERVICE = in.readParcelable(AccountSerivce.class.getClassLoader());
        BUSINESS_CHAT_SERVICE = in.readParcelable(BusinessChatService.class.getClassLoader());
        serviceItemId = in.readString();
        STATION_PREDICT_SERVICE = in.readParcelable(StationPredictService.class.getClassLoader());
        TRACE_SERVICE = in.readParcelable(TraceService.class.getClassLoader());
        STATION_DELIVERY_SERVICE = in.readParcelable(Relay2Data.class.getClassLoader());
        TMALL_DELIVERY_SERVICE = in.readParcelable(TmallDeliveryService.class.getClassLoader());
        ADS_SERVICE = in.readParcelable(ADSService.class.getClassLoader());
        iconFromSource=in.readString();
        pkgSource = in.readString();
        PINGJIA_V2_SERVICE = in.readParcelable(PingjiaV2Service.class.getClassLoader());
        // The element type's CREATOR builds each item; the result is a new ArrayList, or null when
        // a null list was written.
        FEEDBACK_V2_SERVICE = in.createTypedArrayList(PingjiaV2Service.CREATOR);
        EXPRESS_MAN_SERVICE = in.readParcelable(ExpressMan.class.getClassLoader());
        LAST_ONE_SERVICE = in.readParcelable(LastOneService.class.getClassLoader());
        SERVICE_PROVIDER_SERVICE = in.readParcelable(ServiceProvider.class.getClassLoader());
        TRACE_DETAIL_OPERATION_SERVICE = in.createTypedArrayList(OperationDO.CREATOR);
        COMPLAINT_SERVICE = in.readParcelable(Complaint.class.getClassLoader());
        ONLINE_SERVICE = in.readParcelable(OnlineService.class.getClassLoader());
        TRACE_ABILITY_SERVICE = in.readParcelable(TraceAbility.class.getClassLoader());
        LOGISTICS_SERVICE = in.createTypedArrayList(CommonService.CREATOR);
        TEMPORALITY_SERVICE = in.createTypedArrayList(TemporalityService.CREATOR);
        CONFIRM_SIGN_EXCEPTION_SERVICE = in.readParcelable(ExceptionSrvDetail.class.getClassLoader());

        compensate = in.readString();
        retPack = in.readString();
        // Any nonzero byte reads as true.
        isBuyer = in.readByte() != 0;
        isReceiver = in.readByte() != 0;
        encrypted = in.readString();
        GUOGUO_GUESS_TEMPORALITY_SERVICE = in.readParcelable(GuoguoGuessTemporality.class.getClassLoader());
        lpcPackageId = in.readString();
        ggSendId = in.readString();
        STORE_MEMBER_MARKETING_SERVICE =in.readParcelable(StoreAdsDTO.class.getClassLoader());
        signDate = in.readString();


        OPTION_LAST_SEND_TYPE_SERVICE = in.readParcelable(OptionLastSendTypeService.class.getClassLoader());
        LSA_EXCEPTION_SERVICE = in.readParcelable(LsaExceptionService.class.getClassLoader());
        TMALL_WUYOUGOU_SERVICE = in.readParcelable(WuYouGouService.class.getClassLoader());

        isCangPei = in.readByte() != 0 ;
        isReverseExchange = in.readByte() != 0 ;
        // Last value in the parcel; a new field belongs after this read and after the matching
        // write at the end of writeToParcel.
        COMMERCIALIZE_SERVICE = in.createTypedArrayList(RecommendContent.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild an instance, and newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<NewExtPackageAttr> CREATOR = new Creator<NewExtPackageAttr>() {
        @Override
        public NewExtPackageAttr createFromParcel(Parcel in) {
            return new NewExtPackageAttr(in);
        }

        @Override
        public NewExtPackageAttr[] newArray(int size) {
            return new NewExtPackageAttr[size];
        }
    };


    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence below is the wire format the Parcel constructor mirrors. flags are passed
     * on to each nested writeParcelable, while writeTypedList calls take none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ACCOUNT_SERVICE, flags);
        dest.writeParcelable(BUSINESS_CHAT_SERVICE, flags);
        dest.writeString(serviceItemId);
        dest.writeParcelable(STATION_PREDICT_SERVICE, flags);
        dest.writeParcelable(TRACE_SERVICE, flags);
        dest.writeParcelable(STATION_DELIVERY_SERVICE, flags);
        dest.writeParcelable(TMALL_DELIVERY_SERVICE, flags);
        dest.writeParcelable(ADS_SERVICE, flags);
        dest.writeString(iconFromSource);
        dest.writeString(pkgSource);
        dest.writeParcelable(PINGJIA_V2_SERVICE, flags);
        dest.writeTypedList(FEEDBACK_V2_SERVICE);
        dest.writeParcelable(EXPRESS_MAN_SERVICE, flags);
        dest.writeParcelable(LAST_ONE_SERVICE, flags);
        dest.writeParcelable(SERVICE_PROVIDER_SERVICE, flags);
        dest.writeTypedList(TRACE_DETAIL_OPERATION_SERVICE);
        dest.writeParcelable(COMPLAINT_SERVICE, flags);
        dest.writeParcelable(ONLINE_SERVICE, flags);
        dest.writeParcelable(TRACE_ABILITY_SERVICE, flags);
        dest.writeTypedList(LOGISTICS_SERVICE);
        dest.writeTypedList(TEMPORALITY_SERVICE);
        dest.writeParcelable(CONFIRM_SIGN_EXCEPTION_SERVICE, flags);
        dest.writeString(compensate);
        dest.writeString(retPack);
        // true becomes byte 1 and false byte 0, matching the != 0 test on read.
        dest.writeByte((byte) (isBuyer ? 1 : 0));
        dest.writeByte((byte) (isReceiver ? 1 : 0));
        dest.writeString(encrypted);
        dest.writeParcelable(GUOGUO_GUESS_TEMPORALITY_SERVICE, flags);
        dest.writeString(lpcPackageId);
        dest.writeString(ggSendId);
        dest.writeParcelable(STORE_MEMBER_MARKETING_SERVICE,flags);
        dest.writeString(signDate);

        // These three objects and the two flag bytes after them come last, so their reads sit at
        // the end of the Parcel constructor as well.
        dest.writeParcelable(OPTION_LAST_SEND_TYPE_SERVICE,flags);
        dest.writeParcelable(LSA_EXCEPTION_SERVICE,flags);
        dest.writeParcelable(TMALL_WUYOUGOU_SERVICE,flags);
        dest.writeByte((byte) (isCangPei ? 1 : 0));
        dest.writeByte((byte) (isReverseExchange ? 1 : 0));
        dest.writeTypedList(COMMERCIALIZE_SERVICE);
    }
}
