/*
 * Adapts DataRepository's RPC callbacks to AddressReceiver. Each request parses a JSON array of
 * DivisionEntry from the response data and sends it to the receiver, or sends null on any failure.
 * Provinces come from a dedicated call, and every deeper level comes from getDivisionList keyed by
 * the parent's divisionCode, which is how AddressPicker loads cities, counties and streets alike.
 */
package com.taobao.android.address.core.view.wigdet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.model.DivisionEntry;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class DefaultAddressProvider implements AddressProvider {
    protected MiscInfoFetcher mMiscInfoFetcher;

    public DefaultAddressProvider(Context context, MiscInfoFetcher miscInfoFetcher) {
        mMiscInfoFetcher = miscInfoFetcher;
    }


    @Override
    public void provideProvinces(final AddressReceiver<DivisionEntry> addressReceiver) {
        DataRepository.getProvinceList(new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                try {
                    // Parses the "province" array of the response data. Any exception here, such
                    // as a missing data object or bad JSON, is turned into null.
                    List<DivisionEntry> provinceList = JSON.parseArray(mtopResponse.getDataJsonObject().getString("province"), DivisionEntry.class);
                    addressReceiver.send(provinceList);
                } catch (Exception e) {
                    addressReceiver.send(null);
                }
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                addressReceiver.send(null);
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                addressReceiver.send(null);
            }
        });
    }

    @Override
    public void provideCities(String divisionCode, final AddressReceiver<DivisionEntry> addressReceiver) {
        DataRepository.getDivisionList(divisionCode, new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                try {
                    // Uses the same parsing and failure handling as for provinces, but reads the
                    // "childDivision" array.
                    List<DivisionEntry> provinceList = JSON.parseArray(mtopResponse.getDataJsonObject().getString("childDivision"), DivisionEntry.class);
                    addressReceiver.send(provinceList);
                } catch (Exception e) {
                    addressReceiver.send(null);
                }
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                addressReceiver.send(null);
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
                addressReceiver.send(null);
            }
        });
    }
}
