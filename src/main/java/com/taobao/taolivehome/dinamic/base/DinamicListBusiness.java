/*
 * Converts paged list responses into DinamicDataObject items for the BaseListBusiness pager, and
 * supplies the paging, preload and fallback hooks that the pager calls. Network bytes go through
 * responseConvert, and local bytes go through localResponseConvert. Local bytes come either from
 * the preloaded JSON given to setFirstVideoList or from the bundled DinamicBottomingListData. Both
 * converters decode the JSON and hand it to parseVideoList, which builds the item list and then
 * registers templates, posts the "tbtvData" payload and the "dataTracks" array, and announces the
 * receipt. The local hooks answer only while mListRequest.s is 0, that is, on the first page.
 * clone and the Parcelable members copy the request and the loaded items into a new instance.
 */
package com.taobao.taolivehome.dinamic.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.taolivehome.business.BaseListBusiness;
import com.taobao.taolivehome.business.common.Saveable;
import com.taobao.taolivehome.business.common.TypedObject;
import com.taobao.taolivehome.business.homepage.TBTVDataObject;
import com.taobao.taolivehome.dinamic.business.DinamicListBottomRequest;
import com.taobao.taolivehome.dinamic.business.DinamicBottomingListData;
import com.taobao.taolivehome.dinamic.business.DinamicListRequest;
import com.taobao.taolivehome.dinamic.business.DinamicListResponse;
import com.taobao.taolivehome.dinamic.business.DinamicListResponseData;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;
import com.taobao.taolivehome.dinamic.sdk.DinamicSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import tb.AppConfig;
import tb.EventCenter;
import tb.Logger;
import tb.TrafficCounter;

/**
 * 动态模型列表
 */
public class DinamicListBusiness extends BaseListBusiness<DinamicListRequest, DinamicListBottomRequest, DinamicListResponse, TypedObject> implements Saveable {
    public static final String TAG            = "DinamicListBusiness";
    /**
     * Offset written into the first request when the preloaded list is used instead of a network
     * page.
     */
    private int                 mFirstStartIndex;

    /**
     * Preloaded page JSON. It is consumed once by onLoadFirstLocal and then nulled, so later
     * reloads no longer see it.
     */
    private String              mFirstVideoList = null;
    /**
     * Last TBTV payload posted by parseTBTVData, kept so that repeated identical payloads are not
     * posted again.
     */
    private TBTVDataObject      mTBTVDataObject;

    public DinamicListBusiness(){
    }

    public void setFirstVideoList(String videoList) {
        mFirstVideoList = videoList;
    }

    public void setFirstStartIndex(int firstStartIndex) {
        this.mFirstStartIndex = firstStartIndex;
    }

    @Override
    protected boolean onJudgeEnd(DinamicListResponse response) {
        // A page with a null or empty dataList ends paging. parseVideoList leaves dataList null
        // when "dataList" is missing or empty, so such a page always counts as the end.
        return response.getData().dataList == null || response.getData().dataList.size() == 0;
    }

    @Override
    protected List<TypedObject> onExtractList(DinamicListResponse response) {
        return response.getData().dataList;
    }

    @Override
    protected void onLoadMore(DinamicListRequest request, DinamicListResponse lastResult) {
        if (request != null) {
            // The offset advances by one page. For example, s=0 and n=10 give s=10. moduleIndex
            // carries the number of items already loaded and is left unchanged when there is no
            // list yet.
            request.s += request.n;
            if (mDataList != null) {
                request.moduleIndex = mDataList.size();
            }
        }
    }

    @Override
    protected void onReload(DinamicListRequest firstRequest) {
        firstRequest.s = 0L;
        firstRequest.n = AppConfig.getPageSize();
        // This clears haveOnlook on the stored mListRequest, while the other fields are reset on
        // the request passed in.
        mListRequest.haveOnlook = false;
        firstRequest.moduleIndex = 0;
        EventCenter.getInstance().post("kVideoListBegin");
    }

    @Override
    protected MtopResponse onLoadDefault() {
        // The bundled default data serves only as a first-page fallback. On later pages this
        // returns null, so there is no local data.
        if (mListRequest.s == 0L) {
            MtopResponse mtopResponse = new MtopResponse();
            mtopResponse.setBytedata(DinamicBottomingListData.sData.getBytes());
            return mtopResponse;
        }
        return null;
    }

    @Override
    protected MtopResponse onLoadFirstLocal(DinamicListRequest firstRequest) {
        // The preloaded JSON is used once, for the first page only. Setting firstRequest.s to the
        // stored start index makes the next onLoadMore continue from there. For example, an index
        // of 20 with n=10 gives s=30.
        if (mFirstVideoList != null && mListRequest.s == 0L) {
            MtopResponse mtopResponse = new MtopResponse();
            mtopResponse.setBytedata(mFirstVideoList.getBytes());
            firstRequest.s = mFirstStartIndex;
            mFirstVideoList = null;
            return mtopResponse;
        }
        return null;
    }

    /**
     * Synchronized because it reads and writes mTBTVDataObject. The last posted value is stored,
     * so later payloads are compared against that one. An identical payload posts
     * nothing. A missing "tbtvData" key posts the event without data. A null map posts nothing.
     */
    private synchronized void parseTBTVData(JSONObject map) {
        if (map != null) {
            String tbtvData = map.getString("tbtvData");
            if (tbtvData != null) {
                TBTVDataObject data = JSON.parseObject(tbtvData, TBTVDataObject.class);
                if (mTBTVDataObject == null) {
                    mTBTVDataObject = data;
                } else {
                    // Only these four fields decide whether the payload changed. A difference in
                    // any other field is not posted.
                    if (TextUtils.equals(data.clickUrl, mTBTVDataObject.clickUrl) && TextUtils.equals(data.logoUrl, mTBTVDataObject.logoUrl) && data.showTbtv == mTBTVDataObject.showTbtv
                        && TextUtils.equals(data.title, mTBTVDataObject.title)) {
                        return;
                    }
                    mTBTVDataObject = data;
                }
                EventCenter.getInstance().postWithData("com.taobao.taolive.homepage.tbtvdata.updated", data);
            } else {
                EventCenter.getInstance().post("com.taobao.taolive.homepage.tbtvdata.updated");
            }
        }
    }

    /**
     * Templates are registered only while the SDK is not yet initialized, so responses that arrive
     * after initialization skip this step.
     */
    protected void parseTemplateList(JSONObject map) {
        if (DinamicSDKManager.getInstance().isInitialized()) {
            return;
        }
        try {
            if (map != null) {
                JSONArray templateListData = map.getJSONArray("templateList");
                if (templateListData != null && templateListData.size() > 0) {
                    ArrayList<DinamicTemplate> templates = new ArrayList<DinamicTemplate>();
                    // An item that parses to null is skipped. Any exception aborts the whole loop,
                    // and then setTemplates is not called.
                    for (int i = 0; i < templateListData.size(); i++) {
                        JSONObject itemMapData = templateListData.getJSONObject(i);
                        DinamicTemplateDataObject templateDataObject = JSON.parseObject(itemMapData.toString(), DinamicTemplateDataObject.class);
                        if (templateDataObject != null) {
                            DinamicTemplate template = new DinamicTemplate();
                            template.name = templateDataObject.name;
                            // Only the Android URL and Android version are copied into the SDK
                            // template.
                            template.templateUrl = templateDataObject.url4Android;
                            template.version = templateDataObject.version4Android;
                            templates.add(template);
                        }
                    }
                    DinamicSDKManager.getInstance().setTemplates(templates);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recursively copies a JSON object into plain HashMaps and Lists. A null input, or an
     * exception part way through, yields an empty or partly filled map.
     */
    private HashMap<String, Object> jsonToMapDeep(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (json == null) {
            return map;
        }
        try {
            Iterator iter = json.keySet().iterator();
            while (iter.hasNext()) {
                String key = String.valueOf(iter.next());
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // Arrays under "dynamicCardList" are parsed as nested cards through
                    // parseDinamicDataObject, which calls back into this method for each card's
                    // "data". A null element adds a null entry.
                    if (key.equals("dynamicCardList")) {
                        List<DinamicDataObject> list = new ArrayList<DinamicDataObject>();
                        for (int i = 0; i < array.size(); i++) {
                            DinamicDataObject dinamicDataObject = parseDinamicDataObject(array.getJSONObject(i));
                            list.add(dinamicDataObject);
                        }
                        map.put(key, list);
                    } else {
                        List<Object> list = new ArrayList<Object>();
                        for (int i = 0; i < array.size(); i++) {
                            Object item = array.get(i);
                            // A null array element becomes an empty map, because
                            // jsonToMapDeep(null) returns an empty map. Values that are not
                            // objects, including nested arrays, are kept as they are.
                            if (item == null || item instanceof JSONObject) {
                                HashMap<String, Object> list_map = jsonToMapDeep((JSONObject) item);
                                list.add(list_map);
                            } else {
                                list.add(item);
                            }
                        }
                        map.put(key, list);
                    }
                } else if (value instanceof JSONObject) {
                    HashMap<String, Object> json_map = jsonToMapDeep((JSONObject) value);
                    map.put(key, json_map);
                } else {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Returns null for null input. Otherwise the "template" string is parsed into a template
     * object and "data" is converted through jsonToMapDeep. Either field can end up null or empty
     * if its key is missing.
     */
    protected DinamicDataObject parseDinamicDataObject(JSONObject itemMapData) {
        DinamicDataObject dinamicDataObject = null;
        if (itemMapData != null) {
            dinamicDataObject = new DinamicDataObject();
            dinamicDataObject.template = JSON.parseObject(itemMapData.getString("template"), DinamicTemplateDataObject.class);
            dinamicDataObject.data = jsonToMapDeep(itemMapData.getJSONObject("data"));
            dinamicDataObject.isDinamicX = false;
        }
        return dinamicDataObject;
    }

    private void parseVideoList(DinamicListResponseData data, JSONObject responseMap) {
        if (responseMap != null) {
            JSONArray itemList = responseMap.getJSONArray("dataList");
            if (itemList != null && itemList.size() > 0) {
                data.dataList = new ArrayList<TypedObject>();
                for (int i = 0; i < itemList.size(); i++) {
                    // Each entry wraps its card under "data", and its "type" sits beside that
                    // card. An entry is kept only if its card parsed a non-null template, so
                    // entries without one are dropped.
                    JSONObject itemMapData = itemList.getJSONObject(i);
                    if (itemMapData != null) {
                        DinamicDataObject dinamicDataObject = null;
                        JSONObject dataItemObj = itemMapData.getJSONObject("data");
                        dinamicDataObject = parseDinamicDataObject(dataItemObj);
                        if (dinamicDataObject != null) {
                            dinamicDataObject.setType(itemMapData.getString("type"));
                        }

                        if (dinamicDataObject != null && dinamicDataObject.template != null) {
                            data.dataList.add(dinamicDataObject);
                        }
                    }
                }
            }
            // These steps run whenever responseMap is non-null, even when no items were parsed.
            // They run in this order: templates, TBTV payload, dye tracks, then the receive event.
            parseTemplateList(responseMap);
            // 下发融合feeds的内容
            parseTBTVData(responseMap);
            //处理服务端下发的染色数据
            activateServer(responseMap);
            EventCenter.getInstance().post("kVideoListReceive");
        }
    }

    private void activateServer(JSONObject map){
        if(map == null)return;
        try {
            // A missing key posts null data. A failure, for example a value that is not an array,
            // is only logged.
            JSONArray dataTracks = map.getJSONArray("dataTracks");
            EventCenter.getInstance().postWithData("com.taobao.taolive.homepage.abtest_dye", dataTracks);
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected DinamicListResponse responseConvert(MtopResponse response) {
        String jsonString = null;
        // The byte count is recorded before parsing. new String uses the platform default charset.
        if (response != null && response.getBytedata() != null) {
            TrafficCounter.recordBytes(response.getBytedata().length);
            jsonString = new String(response.getBytedata());
        }
        if (!TextUtils.isEmpty(jsonString)) {
            EventCenter.getInstance().post("kVideoListParseJsonBegin");
            long start = System.currentTimeMillis();
            try {
                DinamicListResponse listResponse = new DinamicListResponse();
                DinamicListResponseData data = new DinamicListResponseData();
                listResponse.setData(data);

                JSONObject root = JSON.parseObject(jsonString);
                // Network payloads hold the list under the root's "data" object. If that object is
                // missing, parseVideoList does nothing and an empty, non-null response is
                // returned, which onJudgeEnd treats as the end.
                JSONObject responseMap = root.getJSONObject("data");
                parseVideoList(data, responseMap);
                long end = System.currentTimeMillis();
                Logger.log("PerformanceTracker", "responseConvert  costTime = " + (end - start));
                return listResponse;
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure returns null in every build. The raw JSON is reported to
                // AppMonitor only in debug builds.
                if (AppConfig.isDebug()) {
                    AppMonitor.Alarm.commitFail("taolive", "videoListParseError", jsonString, "", e.getMessage());
                }
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected DinamicListBottomRequest getBottomRequest(DinamicListRequest firstRequest) {
        return new DinamicListBottomRequest(firstRequest);
    }

    @Override
    protected DinamicListResponse localResponseConvert(MtopResponse local) {
        long start = System.currentTimeMillis();

        String jsonString = null;
        if (local != null && local.getBytedata() != null) {
            TrafficCounter.recordBytes(local.getBytedata().length);
            jsonString = new String(local.getBytedata());
        }
        if (!TextUtils.isEmpty(jsonString)) {
            EventCenter.getInstance().post("kVideoListParseJsonBegin");
            try {
                DinamicListResponse listResponse = new DinamicListResponse();
                DinamicListResponseData data = new DinamicListResponseData();
                listResponse.setData(data);

                // Unlike responseConvert, the root object itself is passed on, so local payloads
                // must carry "dataList" at the top level.
                JSONObject responseMap = JSON.parseObject(jsonString);
                parseVideoList(data, responseMap);
                long end = System.currentTimeMillis();
                Logger.log("PerformanceTracker", "localResponseConvert  costTime = " + (end - start));
                return listResponse;
            } catch (JSONException e) {
                e.printStackTrace();
                if (AppConfig.isDebug()) {
                    AppMonitor.Alarm.commitFail("taolive", "videoListParseError", jsonString, "", e.getMessage());
                }
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy keeps at most the first 10 loaded items. For example, 25 items give a copy with
        // items 0 to 9, while 10 or fewer copy the whole list. ArrayList.clone is shallow, so the
        // item objects are shared. The request is cloned so that the copy pages independently.
        DinamicListBusiness business = (DinamicListBusiness) super.clone();
        if (mDataList != null) {
            int count = 10;
            if (mDataList.size() > count) {
                ArrayList<TypedObject> list = new ArrayList<TypedObject>();
                for (int i = 0; i < count; i++) {
                    list.add(mDataList.get(i));
                }
                business.mDataList = (ArrayList<TypedObject>) list.clone();
            } else {
                business.mDataList = (ArrayList<TypedObject>) mDataList.clone();
            }
        }
        if (mListRequest != null) {
            business.mListRequest = (DinamicListRequest) mListRequest.clone();
        }
        // The copy starts unfinished, with no running task and no listener attached.
        business.mIsEnd = false;
        business.mRequestTask = null;
        business.mPageListener = null;
        return business;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the request, then the list. The Parcel constructor reads them back in this same
        // order, so both must change together.
        dest.writeParcelable(mListRequest, flags);
        dest.writeList(mDataList);
    }

    public static final Parcelable.Creator<DinamicListBusiness> CREATOR = new Parcelable.Creator<DinamicListBusiness>() {
        @Override
        public DinamicListBusiness createFromParcel(Parcel in) {
            // Restoring always builds a DinamicListBusiness. Only the request and the items come
            // back, not the preload fields or the TBTV state.
            return new DinamicListBusiness(in);
        }

        @Override
        public DinamicListBusiness[] newArray(int size) {
            return new DinamicListBusiness[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public DinamicListBusiness(Parcel in) {
        mListRequest = in.readParcelable(DinamicListBusiness.class.getClassLoader());
        mDataList = in.readArrayList(DinamicListBusiness.class.getClassLoader());
    }
}
