/*
 * Stores the address, item and station parameters set by a screen, then makes three asynchronous
 * mtop calls that all reuse them. loadData fetches the delivery-service data into the inherited
 * mData and notifies the inherited listener. loadPriceData and loadWarehouses instead parse raw
 * JSON and broadcast the result as TBus events, storing nothing. The setters must run before any
 * load call, because each request copies the fields when it is built. hasConsoDelivery reads
 * mData, so it depends on a completed loadData.
 */
package com.taobao.htao.android.bundle.trade.delivery.databusiness;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.trade.delivery.event.DeliveryWarehouseEvent;
import com.taobao.htao.android.bundle.trade.delivery.event.UpdateDeliveryPriceEvent;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeRequest;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeResponse;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeResponseData;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetGlobalDeliveryServiceRequest;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetGlobalDeliveryServiceResponse;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetGlobalDeliveryServiceResponseData;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetWarehousesRequest;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetWarehousesResponse;
import com.taobao.htao.android.bundle.trade.delivery.model.SetWarehouseInfo;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;
import com.taobao.htao.android.common.utils.JSONUtils;

import java.util.List;

public class DeliveryDataBusiness extends BaseDataBusiness<MtopHtaoGetGlobalDeliveryServiceResponseData>{
    public static final long DELIVERY_TYPE_HOME = 14;  //送货专员
    public static final long DELIVERY_TYPE_SHOP = 15;  //到店自提
    /**
     * Declared as Integer, unlike the two long constants above. hasConsoDelivery passes it to
     * contains() on the delivery-service map's key set, and that lookup compares by equals() on
     * the boxed value.
     */
    public static final Integer DELIVERY_CONSO_DELIVERY = 65;   //天猫配送
    public static final Integer DELIVERY_SET_DELIVERY = 110;  //集货仓配送
    public static final Integer DELIVERY_SELLER_DELIVERY = 66;  //商家配送
    
    /**
     * Request parameters filled by the setters below. Each load method reads them only while
     * building its request, so a value set later affects only later calls.
     */
    private long mAreaCode;
    private long mAddressId;
    private long mAddressType;
    
    /**
     * Passed into the requests as opaque strings, with no parsing or validation here.
     */
    private String mItemList;
    private String mStationType;
    private String mCompanyIds;

    /**
     * Kept by loadData for the delivery-service request only; the fee and warehouse requests
     * register no error listener.
     */
    private ErrorListener mErrListener;

    @Override
    public void loadData(ErrorListener errListener) {
        mErrListener = errListener;
        loadDeliveryData();
    }

    /**
     * Sends all six parameters. On success it replaces mData with the response payload and calls
     * onFinished. On failure the network layer reports to mErrListener.
     */
    private void loadDeliveryData() {
        MtopHtaoGetGlobalDeliveryServiceRequest request = new MtopHtaoGetGlobalDeliveryServiceRequest();
        request.setAddressId(mAddressId);
        request.setAddressType(mAddressType);
        request.setAreaCode(mAreaCode);

        request.setItemList(mItemList);
        request.setStationType(mStationType);
        request.setCompanyIdList(mCompanyIds);
        Mtop2Request<MtopHtaoGetGlobalDeliveryServiceResponse> mtopRequest 
            = RequestUtil.toMtopReuqest(request, MtopHtaoGetGlobalDeliveryServiceResponse.class);
        TNetBuilder.instance().async(mtopRequest, new SuccessListener<MtopHtaoGetGlobalDeliveryServiceResponse>() {
            @Override
            public void onSuccess(MtopHtaoGetGlobalDeliveryServiceResponse result) {
                // mData is assigned before onFinished so the listener can already read it, for
                // example through hasConsoDelivery.
                DeliveryDataBusiness.this.mData = result.getData();
                DeliveryDataBusiness.this.mListener.onFinished();
            }
        }, mErrListener);
    }
    
    /**
     * 加载运费的数据 
     */
    public void loadPriceData(long sendWay){
        // The fee request sends the address id and type, the items, the station type and the
        // chosen send way, but not the area code or company ids.
        MtopHtaoGetDeliveryFeeRequest request = new MtopHtaoGetDeliveryFeeRequest();
        
        request.setAddressId(mAddressId);
        request.setAddressType(mAddressType);
        
        request.setItemList(mItemList);
        request.setStationType(mStationType);
        
        request.setSendWay(sendWay);
        
        Mtop2Request<String> mtopRequest = RequestUtil.toMtopReuqest(request, String.class );
        TNetBuilder.instance().async(mtopRequest, new SuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A null parse result or a null list fires no event. Any exception from
                    // parsing, getData() or the bus is caught and discarded, so the caller gets no
                    // signal in those cases.
                    MtopHtaoGetDeliveryFeeResponse feeResponse = JSONUtils.parseObject(result, MtopHtaoGetDeliveryFeeResponse.class);
                    if(feeResponse != null) {
                        List<MtopHtaoGetDeliveryFeeResponseData.AbilityDO> feeData = feeResponse.getData().getAbilityResultTOs();
                        if (feeData != null) {
                            TBusBuilder.instance().fire(new UpdateDeliveryPriceEvent(feeData));
                        }
                    }
                } catch (Exception e) {
                }
                
            }
        });
    }
    /**  解析仓库数据  */
    public void loadWarehouses(){ 
        // mAddressId is sent as the location id and mAreaCode as the area id; items and station
        // type are not sent.
        MtopHtaoGetWarehousesRequest request = new MtopHtaoGetWarehousesRequest();
        request.setLocationId(mAddressId);
        request.setAreaId(mAreaCode);
        request.setAddressType(mAddressType);
        request.setCompanyIdList(mCompanyIds);
        Mtop2Request<String> mtopRequest = RequestUtil.toMtopReuqest(request, String.class );
        TNetBuilder.instance().async(mtopRequest, new SuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    MtopHtaoGetWarehousesResponse warehouresResponse = JSONUtils.parseObject(result, MtopHtaoGetWarehousesResponse.class);
                    if(warehouresResponse != null) {
                        List<SetWarehouseInfo> warehouseInfos = warehouresResponse.getData().getResult();
                        if(warehouseInfos != null){
                            TBusBuilder.instance().fire(new DeliveryWarehouseEvent(warehouseInfos));
                        }
                    }
                } catch (Exception e) {
                }
                
            }
        });
    }
    /**
     * 要求数据在调用loadData对应的方法之前已经设置完毕
     */
    public void setAddressId(long pAddressId) {
        this.mAddressId = pAddressId;
    }
    
    public void setAddressType(long pAddressType){
        this.mAddressType = pAddressType;
    }
    
    public void setAreaCode(long pAreaCode){
        this.mAreaCode = pAreaCode;
    }
    
    public long getAreaCode(){
        return this.mAreaCode;
    }
    
    public void setItemList(String pItemList){
        this.mItemList = pItemList;
    }
    public String getItemList(){
        return this.mItemList;
    }
    public void setStationType(String pStationType){
        this.mStationType = pStationType;
    }
    
    public String getStationType(){
        return this.mStationType;
    }
    
    public void setCompanyIds(String pCompanyIds){
        this.mCompanyIds = pCompanyIds;
    }
    public String getCompanyIds(){
        return this.mCompanyIds;
    }
    
    /**
     * Needs a finished loadData, because getDeliveryServiceMap() is called on mData with no null
     * check.
     */
    public boolean hasConsoDelivery(){
        return this.mData.getDeliveryServiceMap().keySet().contains(DELIVERY_CONSO_DELIVERY);
    }
    
    /**
     * Returns the address id, the same value loadWarehouses sends as the location id.
     */
    public long getLocationId(){
        return mAddressId;
    }
}
