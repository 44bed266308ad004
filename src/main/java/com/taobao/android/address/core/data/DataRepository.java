/*
 * Builds one remote request per address operation and hands it to the shared wrapper: listing,
 * fetching, adding, editing and deleting addresses, setting a default, binding a kinship user, and
 * looking up provinces and child divisions. No method returns anything. Each outcome reaches the
 * caller only through the given callback, with the data parsed as ResponseData. Calls that touch a
 * user's addresses set NEED_ECODE and NEED_SESSION to true. The province and division lookups set
 * both to false.
 */
package com.taobao.android.address.core.data;

import com.taobao.android.address.core.data.model.ResponseData;
import com.taobao.android.address.core.request.DecorateAddressParams;

public class DataRepository {

    /**
     * The fixed addrOption of 1 reaches the server as the text "1", because the wrapper sends
     * every parameter value through toString().
     */
    public static void getAddressList(RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.getDeliverAddrList";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("addrOption", 1);
        // If the callback is null, the wrapper returns without sending the request or calling
        // anything.
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Marks the address with this deliverId as the user's default. Success or failure arrives only
     * through the callback.
     */
    public static void setAsDefault(String deliverId, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.setDefultAddress";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("deliverId", deliverId);
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Always sends addressType "0" alongside the id. Callers cannot choose any other type.
     */
    public static void deleteAddress(String deliverId, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.deleteDeliverAddressById";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("deliverId", deliverId);
        request.addParam("addressType", "0");
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Updates an existing address identified by params.deliverId. It sends the same fields as
     * addAddress, except kinshipUserId.
     */
    public static void editAddress(DecorateAddressParams params, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.updateDeliverAddress";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("deliverId", params.deliverId);
        request.addParam("fullName", params.fullName);
        request.addParam("mobile", params.mobilePhone);
        request.addParam("post", params.zipCode);
        request.addParam("addressDetail", params.addressDetail);
        request.addParam("divisionCode", params.divisionCode);
        request.addParam("defaultDeliverAddress", params.setAsDefault);
        // Concatenating with "" sends this value as its text form, whatever the field's type.
        request.addParam("detailDivisionCode", "" + params.detailDivisionCode);
        // A street code of "-1" leaves townDivisionCode out of the request entirely. Writing the
        // check as "-1".equals(...) also keeps a null street code from throwing.
        if (!"-1".equals(params.streetDivisionCode)) {
            request.addParam("townDivisionCode", params.streetDivisionCode);
        }
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Creates a new address, so no deliverId is sent. Unlike editAddress, it also passes
     * kinshipUserId.
     */
    public static void addAddress(DecorateAddressParams params, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.insertDeliverAddress";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("fullName", params.fullName);
        request.addParam("mobile", params.mobilePhone);
        request.addParam("post", params.zipCode);
        request.addParam("addressDetail", params.addressDetail);
        request.addParam("divisionCode", params.divisionCode);
        request.addParam("defaultDeliverAddress", params.setAsDefault);
        request.addParam("detailDivisionCode", "" + params.detailDivisionCode);
        if (!"-1".equals(params.streetDivisionCode)) {
            request.addParam("townDivisionCode", params.streetDivisionCode);
        }
        request.addParam("kinshipUserId", params.kinShipId);
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Takes no parameters and uses version 2.0 rather than the 1.0 used by the address calls.
     */
    public static void getProvinceList(RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.deliver.getProvince";
        request.VERSION = "2.0";
        request.NEED_ECODE = false;
        request.NEED_SESSION = false;
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Requests the divisions under the given divisionCode, using version 2.2. No session is
     * needed.
     */
    public static void getDivisionList(String divisionCode, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "com.taobao.mtop.deliver.getDivisionChild";
        request.VERSION = "2.2";
        request.NEED_ECODE = false;
        request.NEED_SESSION = false;
        request.addParam("divisionCode", divisionCode);
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Sends userId as kinshipUserId together with deliverId, linking that address to the given
     * user.
     */
    public static void setQinQingBind(String userId, String deliverId, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.setKinshipDeliverAddress";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("kinshipUserId", userId);
        request.addParam("deliverId", deliverId);
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

    /**
     * Fetches a single address by its deliverId. The result is parsed as ResponseData, like every
     * other call here.
     */
    public static void getDeliverAddrById(String deliverId, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mbis.getDeliverAddrById";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("deliverId", deliverId);
        MTOPWrapper.getInstance()
            .remoteBusiness(request, ResponseData.class, callback);
    }

}
