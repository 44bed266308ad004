/*
 * Splits the server's template list between the DinamicX engine and the older Dinamic engine, then
 * decides for each record which engine's data object to build. parseTemplateList sorts each entry
 * by its url4Android into one of two lists and hands each list to its own engine's loader.
 * parseDinamicDataObject checks the record's template url the same way and either builds a
 * DinamicX object here or defers to DinamicListBusiness. Parcelable support passes the Parcel
 * straight to the parent constructor.
 */
package com.taobao.taolivehome.dinamicx.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.taolivehome.dinamic.base.DinamicListBusiness;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;
import com.taobao.taolivehome.dinamic.sdk.DinamicSDKManager;
import com.taobao.taolivehome.dinamicx.sdk.DinamicXSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.NumberParser;

public class DinamicXListBusiness extends DinamicListBusiness {
    @Override
    protected void parseTemplateList(JSONObject jsonObj) {
        if (jsonObj != null) {
            ArrayList<DinamicTemplate> templateList = new ArrayList<>();
            List<DXTemplateItem> fList = new ArrayList<>();
            // A missing or empty templateList skips the loop, so both engines are still offered
            // empty lists below.
            JSONArray jsonArray = jsonObj.getJSONArray("templateList");
            if(jsonArray != null && jsonArray.size() > 0){
                int len = jsonArray.size();
                JSONObject val;
                for(int i = 0;i<len;i++) {
                    val = jsonArray.getJSONObject(i);
                    if (val != null) {
                        // An entry goes to DinamicX only when DinamicXSDKManager recognises its
                        // url4Android. Every other non-null entry, including one with no url, goes
                        // to the older engine.
                        if(DinamicXSDKManager.isDinamicX(val.getString("url4Android"))) {
                            DXTemplateItem item = new DXTemplateItem();
                            item.name = val.getString("name");
                            // DinamicX takes a numeric version, so the string goes through
                            // NumberParser.parseLong; the older engine keeps the raw string.
                            item.version = NumberParser.parseLong(val.getString("version4Android"));
                            item.templateUrl = val.getString("url4Android");
                            fList.add(item);
                        }else {
                            DinamicTemplate item = new DinamicTemplate();
                            item.name = val.getString("name");
                            item.version = val.getString("version4Android");
                            item.templateUrl = val.getString("url4Android");
                            templateList.add(item);
                        }
                    }
                }
            }
            // Each engine loads templates only while it is not yet initialized, and it may be
            // given an empty list. Only the older engine's failure is caught, so an exception from
            // DinamicXSDKManager.preDownloadTemplate reaches the caller.
            if (!DinamicSDKManager.getInstance().isInitialized()) {
                try {
                    DinamicSDKManager.getInstance().loadTemplates(templateList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!DinamicXSDKManager.getInstance().isAlreadyPreDownload()) {
                DinamicXSDKManager.getInstance().preDownloadTemplate(fList);
            }
        }
    }
    @Override
    public DinamicDataObject parseDinamicDataObject(JSONObject jsonObj) {
        if (jsonObj != null) {
            // The template field is itself a JSON string, parsed here into a
            // DinamicTemplateDataObject. When it is absent or its url4Android is not a DinamicX
            // url, the parent class parses the whole record instead.
            DinamicTemplateDataObject templateObject = JSON.parseObject(jsonObj.getString("template"), DinamicTemplateDataObject.class);
            if (templateObject != null && DinamicXSDKManager.isDinamicX(templateObject.url4Android)) {
                return parseDinamicXDataObject(jsonObj);
            }
            return super.parseDinamicDataObject(jsonObj);
        } else {
            return null;
        }
    }

    /**
     * Builds the DinamicX form of a record. The template is parsed again from the same string, and
     * the record's data object is wrapped in a new map under the key "data" rather than stored
     * directly. isDinamicX is set so later code can tell the two forms apart.
     */
    private DinamicDataObject parseDinamicXDataObject(JSONObject jsonObj) {
        if (jsonObj != null) {
            DinamicDataObject dinamicObj = new DinamicDataObject();
            DinamicTemplateDataObject template = JSON.parseObject(jsonObj.getString("template"), DinamicTemplateDataObject.class);
            dinamicObj.template = template;
            //for DX
            dinamicObj.data = new HashMap<>();
            dinamicObj.data.put("data",jsonObj.getJSONObject("data"));
            dinamicObj.isDinamicX = true;
            return dinamicObj;
        } else {
            return null;
        }
    }



    public DinamicXListBusiness(){}

    /**
     * Restores state through the parent's Parcel constructor; this class reads no fields of its
     * own.
     */
    public DinamicXListBusiness(Parcel in) {
        super(in);
    }

    //parcelable
    public static final Parcelable.Creator<DinamicXListBusiness> CREATOR = new Parcelable.Creator<DinamicXListBusiness>() {
        @Override
        public DinamicXListBusiness createFromParcel(Parcel in) {
            // Goes through createInstance and createArray so that each Parcel becomes a
            // DinamicXListBusiness rather than a parent instance.
            return createInstance(in);
        }

        @Override
        public DinamicXListBusiness[] newArray(int size) {
            return createArray(size);
        }

        protected DinamicXListBusiness[] createArray(int size) {
            return new DinamicXListBusiness[size];
        }

        protected DinamicXListBusiness createInstance(Parcel in) {
            return new DinamicXListBusiness(in);
        }
    };
}
