/*
 * Fetches the country configuration list over an Mtop request and stores its data payload in the
 * inherited mData field. If the request errors, it falls back to a JSON document embedded in the
 * class. loadData sends the request asynchronously. The success callback parses the raw string
 * body into MtopHtaoGetCountryResponse, and the error callback calls loadLocalData instead. Both
 * paths then call mListener.onFinished, so the listener hears back once per load whatever the
 * outcome. One shared instance is handed out through getInstance.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.MtopCountryData;
import com.taobao.htao.android.bundle.home.model.MtopHtaoGetCountryResponse;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;
import com.taobao.htao.android.common.model.MtopHtaoGetCountryConfigRequest;
import com.taobao.htao.android.common.utils.JSONUtils;

public class CountryConfigBusiness extends BaseDataBusiness<MtopCountryData> {

    /**
     * Lazily created by getInstance and reused from then on, so every caller reads and refreshes
     * the same mData.
     */
    private static CountryConfigBusiness sInstance;
    @Override
    public void loadData(ErrorListener errListener) {
        MtopHtaoGetCountryConfigRequest request = new MtopHtaoGetCountryConfigRequest();
        // Typed to String so the body arrives unparsed and is converted below with JSONUtils
        // rather than by the network layer.
        Mtop2Request<String> req = RequestUtil.toMtopReuqest(request, String.class);
        TNetBuilder.instance().async(req, new SuccessListener<String>() {
            @Override
            public void onSuccess(String content) {
                MtopHtaoGetCountryResponse response = JSONUtils
                        .parseObject(content, MtopHtaoGetCountryResponse.class);
                // On a null parse result mData keeps whatever it held before, yet the listener
                // below is still notified.
                if(response != null) {
                    mData = response.getData();
                } else {
                    TLog.e("CountryConfigBusiness", "MtopHtaoGetCountryConfigRequest failed");
                }
                mListener.onFinished();
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // After a failed request this puts the embedded list into mData, provided it
                // parses, before the listener is told the load finished.
                loadLocalData();
                mListener.onFinished();
            }
        });
    }

    @Override
    public boolean loadLocalData() {
        // Embedded response in the same shape as the remote one: a data.countryInfoList of seven
        // entries, each with a label, a code and an empty image field.
        String str="{\n" +
                "  \"api\": \"mtop.htao.queryCountry\",\n" +
                "  \"v\": \"2.0\",\n" +
                "  \"ret\": [\n" +
                "    \"SUCCESS::调用成功\"\n" +
                "  ],\n" +
                "  \"data\": {\n" +
                "    \"countryInfoList\": [\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"英国\",\n" +
                "        \"countryCode\": \"ENG\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"中国大陆\",\n" +
                "        \"countryCode\": \"CN\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"台湾\",\n" +
                "        \"countryCode\": \"TW\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"新加坡\",\n" +
                "        \"countryCode\": \"SG\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"马来西亚\",\n" +
                "        \"countryCode\": \"MY\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"美国\",\n" +
                "        \"countryCode\": \"AS\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"countryImg\": \"\",\n" +
                "        \"countryLabel\": \"香港\",\n" +
                "        \"countryCode\": \"HK\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";

        MtopHtaoGetCountryResponse response = JSONUtils
                .parseObject(str, MtopHtaoGetCountryResponse.class);
        // Returns false and leaves mData untouched if the text cannot be parsed; true means mData
        // now holds the embedded data.
        if(response == null) {
            return false;
        } else {
            mData = response.getData();
            return true;
        }
    }

    /**
     * Creates the instance only on the first call; later calls return that same object.
     */
    public static CountryConfigBusiness getInstance() {
        if(sInstance == null) {
            sInstance = new CountryConfigBusiness();
        }
        return sInstance;
    }


}
