/*
 * Base class for the order requesters, which call the model layer and turn the returned Ultron
 * context into data for the UI. splitComponent runs first and rewrites the component list in
 * place: it drops null or field-less components, puts a BundleLine before top-rounded components,
 * and records bizCodes in the DataManager. composeComponents then stores the context in the
 * DataManager and sorts its components into header, body and footer lists for a new DataSource.
 * mDataManager, mContext and mRequest are shared state for subclasses, and the constructor
 * guarantees that none of them is null.
 */
package com.taobao.android.purchase.core.data.config.bizRequest;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.DataSource;
import com.taobao.android.purchase.core.data.config.api.Request;
import com.taobao.android.purchase.core.nativeview.BundleLineComponent;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.imp.ParseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 与模型层交互的类，主要负责模型层接口的调用，调用完成后需要对数据拆分、解析，生成用于UI展示的实体
 */
public abstract class AbsRequester {
    /**
     * 数据用于生成UI对应的数据对象
     */
    protected DataManager mDataManager;
    /**
     * 模型层接口调用流程依赖的Android Context
     */
    protected Context mContext;
    /**
     * Supplies the domain, API, version, parameters and flags that subclasses copy into each
     * DMRequestBuilder.
     */
    protected Request mRequest;

    /**
     * Rejects each null argument with a NullPointerException before assigning anything, so
     * subclasses can use the three fields without null checks.
     */
    public AbsRequester(DataManager dataManager, Context context, Request request) {
        if (dataManager == null) {
            throw new NullPointerException("param dataManager can not be null");
        }
        if (context == null) {
            throw new NullPointerException("param context can not be null");
        }
        if (request == null) {
            throw new NullPointerException("param request can not be null");
        }
        this.mDataManager = dataManager;
        this.mContext = context;
        this.mRequest = request;
    }

    /**
     * 将模型层返回的Ultron Model对象组装入DataManager中
     *
     * @param hostDataManager
     * @param idmContext
     */
    protected void composeComponents(DataManager hostDataManager, IDMContext idmContext) {
        if (hostDataManager != null) {
            // Runs before the component check, so a null context, or one with no components, is
            // still stored, while the previous DataSource is left in place.
            hostDataManager.setDataContext(idmContext);
            if (idmContext != null && idmContext.getComponents() != null) {
                List<IDMComponent> headerComponents = new ArrayList<>();
                List<IDMComponent> footerComponents = new ArrayList<>();
                List<IDMComponent> bodyComponents = new ArrayList<>();
                for (IDMComponent component : idmContext.getComponents()) {
                    // Each non-null component goes to header or footer only when its position is
                    // exactly "header" or "footer"; any other or missing position goes to the
                    // body.
                    if (component != null) {
                        String position = ParseModule.getComponentPosition(component);
                        if ("footer".equals(position)) { //footer
                            footerComponents.add(component);
                        } else if ("header".equals(position)) { //header
                            headerComponents.add(component);
                        } else { //body
                            bodyComponents.add(component);
                        }
                    } else {
                        // A null entry is kept in the body list rather than dropped, so body
                        // indexes still match the input order.
                        bodyComponents.add(null);
                    }
                }

                // Replaces the whole DataSource on every call, so components from an earlier
                // response do not carry over.
                hostDataManager.setDataSource(new DataSource(headerComponents, bodyComponents, footerComponents));
            }
        }
    }

    /**
     * 在Ultron的基础上扩展了将BundleLine布局插入到组件列表中的逻辑
     *
     * @param idmContext
     */
    protected void splitComponent(IDMContext idmContext) {
        List<IDMComponent> originComponents;
        // idmContext must not be null, since it is dereferenced here. A null component list leaves
        // the context unchanged.
        if ((originComponents = idmContext.getComponents()) != null) {
            List<IDMComponent> validComponents = new ArrayList<>();
            for (IDMComponent currComponent : originComponents) {
                // Components that are null or have null fields are left out of the new list, so
                // later steps such as composeComponents never see them.
                if (currComponent != null && currComponent.getFields() != null) {

                    addBundleLine(currComponent, validComponents);

                    recordBizCode(currComponent);
                }
            }
            // Replaces the context's list with the filtered list, which includes the inserted
            // BundleLine components.
            idmContext.setComponents(validComponents);
        }

    }

    /**
     * cornerType为both或top的组件之前插入一个BundleLine组件
     *
     * @param currComponent
     * @param validComponents
     */
    private void addBundleLine(IDMComponent currComponent, List<IDMComponent> validComponents) {
        String cornerType = currComponent.getFields().getString("cornerType");
        // For example, components [A(top), B(none), C(both)] become [line, A, B, line, C]. Any
        // other cornerType, or none, adds the component alone.
        if ("both".equals(cornerType) || "top".equals(cornerType)) {
            IDMComponent lineComponent = new BundleLineComponent();
            validComponents.add(lineComponent);
            validComponents.add(currComponent);
        } else {
            validComponents.add(currComponent);
        }
    }

    /**
     * 从itemInfo组件的hidden.extensionMap中解析bizCode并将其放入到DataManager中
     *
     * @param currComponent
     */
    private void recordBizCode(IDMComponent currComponent) {
        // Only components tagged "itemInfo" are checked; a missing hidden object, extensionMap or
        // bizCode is silently skipped.
        if ("itemInfo".equals(currComponent.getTag())) {
            JSONObject hidden = currComponent.getHidden();
            if (hidden != null) {
                JSONObject extensionMap = hidden.getJSONObject("extensionMap");
                if (extensionMap != null) {
                    String bizCode = extensionMap.getString("bizCode");
                    if (bizCode != null) {
                        mDataManager.addBizCode(bizCode);
                    }
                }
            }
        }
    }
}
