/*
 * Holds a parsed recommendation response in one of two layouts and reduces it to an ordered list
 * of RawModel plus a root adapter. With isUsing0613DataStructure false, build() reads the section
 * names under the hierarchy root and looks each one up in data. With it true, build() returns the
 * compact list from result, and getRootModel() takes its control params from fields. isValid()
 * accepts either layout regardless of the flag.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.util.RLog;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendResult implements Serializable, IMTOPDataObject {

    @Nullable
    public Hierarchy hierarchy;

    /**
     * 当此结构为从上到下的树型，然后通过层级名称可以拿到具体数据。如果拍平，则这里的结构就作为空结构。
     */
    @Nullable
    public Map<java.lang.String, RawModel> data;

    @Nullable
    public ControlParams fields;

    /**
     * 如果为1 表示搜索无结果/列表无数据，此时ControlParams不一定会有
     */
    @Nullable
    public String empty;

    @Nullable
    public String totalItem;

    @Nullable
    public String currentPage;

    @Nullable
    public String currentTime;

    /**
     * Transient, so it is not serialised. A deserialised instance starts false, in the hierarchy
     * layout, until setUsing0613DataStructure is called.
     */
    private transient boolean isUsing0613DataStructure;

    @Nullable
    public CompactRecommendResultModel result;


    @Nullable
    public Map<java.lang.String, RawModel> getData() {
        return data;
    }

    public void setData(@Nullable Map<java.lang.String, RawModel> data) {
        this.data = data;
    }

    /**
     * A null hierarchy becomes an empty one, whose root and structure lookup both give null.
     */
    @NonNull
    private Hierarchy getHierarchy() {
        return hierarchy == null ? new Hierarchy() : hierarchy;
    }

    @NonNull
    public List<RawModel> build() {
        List<RawModel> rawModels = new LinkedList<>();
        try {
            if (!isUsing0613DataStructure) {
                Hierarchy modelHierarchy = getHierarchy();
                String rootName = modelHierarchy.getRoot();
                List<String> sectionOrderList = modelHierarchy.getStructure().get(rootName);
                Map<String, RawModel> sections = getData();
                if (sections == null) {
                    RLog.e("Data building error.", new NullPointerException("Data is broken."));
                } else {
                    for (String sectionName : sectionOrderList) {
                        RawModel rawModel = sections.get(sectionName);
                        rawModels.add(rawModel);
                    }
                }
            } else {
                if (result != null && result.getRecommedResult() != null) {
                    rawModels = result.getRecommedResult();
                }
            }
        } catch (Exception e) {
            RLog.e("Got exception while building data.", e);
        }
        return rawModels;
    }

    @NonNull
    public RootModelAdapter getRootModel() {
        RootModelAdapter adapter;
        if (isUsing0613DataStructure) {
            adapter = new RootModelAdapter(null);
            adapter.setControlParams(fields);
        } else {
            Hierarchy modelHierarchy = getHierarchy();
            String rootName = modelHierarchy.getRoot();
            Map<String, RawModel> sections = getData();
            if (sections != null) {
                adapter = new RootModelAdapter(sections.get(rootName));
            } else {
                adapter = new RootModelAdapter(null);
            }
        }
        return adapter;
    }

    public void setUsing0613DataStructure(boolean using0613DataStructure) {
        isUsing0613DataStructure = using0613DataStructure;
    }

    /**
     * 判断返回的结果集是否有效
     * @return 有效返回true，无效返回false
     */
    public boolean isValid() {
        // True when the compact list is non-empty, or when hierarchy is set and data is non-empty.
        // For example, a non-null hierarchy with an empty data map and no result gives false.
        return (this.result != null && this.result.recommedResult != null && !this.result.recommedResult.isEmpty())
                || (this.hierarchy != null && this.data != null && !this.data.isEmpty());
    }
}
