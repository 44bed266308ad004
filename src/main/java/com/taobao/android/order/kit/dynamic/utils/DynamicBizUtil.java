/*
 * Finds the dynamic component of an order page and spreads it to the page's cells, reports
 * component exposure, and queues dynamic templates for download. getAndSetupDynamicComponent takes
 * the first main order cell and uses its first DYNAMIC cell's component. That component's template
 * list is checked on a background task and reconciled with the snapshot manager. The component is
 * then attached to the main cell and to every ordinary cell. Problems such as a missing component,
 * an empty template list, a malformed template or a failed cache fetch are reported as
 * "TDMComponentError" alarms through AppMonitorHelper. downloadDynamicTemplate compares each
 * template with the "tradeManager" template cache and downloads only those that need it.
 */
package com.taobao.android.order.kit.dynamic.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.DynamicTemplateHelper;
import com.taobao.android.order.kit.dynamic.ISnapshotManager;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.android.order.kit.utils.ThreadExecutor;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicBizUtil {

    /**
     * Reads the "holder" entry from a parameter map. Returns null when inParams is not a Map, or
     * when that entry is missing or is not an AbsHolder.
     */
    public static AbsHolder getAbsHolder(Object inParams) {
        if (inParams != null && inParams instanceof Map) {
            Object paramsObj = ((Map) inParams).get("holder");
            if (paramsObj != null && paramsObj instanceof AbsHolder) {
                return (AbsHolder) paramsObj;
            }
        }
        return null;
    }

    /**
     * Reads the "cell" entry from a parameter map. Returns null when inParams is not a Map, or
     * when that entry is missing or is not an OrderCell.
     */
    public static OrderCell getOrderCell(Object inParams) {
        if (inParams != null && inParams instanceof Map) {
            Object paramsObj = ((Map) inParams).get("cell");
            if (paramsObj != null && paramsObj instanceof OrderCell) {
                return (OrderCell) paramsObj;
            }
        }
        return null;
    }

    /**
     * Only the first main order cell is used, and any others are ignored. Returns null for a null
     * or empty list or a null first element. setupDynamicComponent is called even when no
     * component was found, and in that case it does nothing.
     */
    public static DynamicComponent getAndSetupDynamicComponent(List<MainOrderCell> mainOrderCells, ISnapshotManager snapshotManager, String mtopInfoContent) {
        DynamicComponent dynamicComponent = null;
        if (mainOrderCells != null && mainOrderCells.size() > 0) {
            MainOrderCell mainOrderCell = mainOrderCells.get(0);
            if (mainOrderCell != null) {
                dynamicComponent = getAndValidCheckDynamicComponent(mainOrderCell, snapshotManager, mtopInfoContent);
                setupDynamicComponent(dynamicComponent, mainOrderCell);
            }
        }
        return dynamicComponent;
    }

    /**
     * Commits one success alarm under "TMComponentMonitor"/"exposure" for each object in every
     * order cell's "cellData" array. Cells with no origin data or no such array are skipped, and a
     * null or empty list returns at once.
     */
    public static void commitDetailMtopCellExposure(List<MainOrderCell> mainOrderCells) {
        if (mainOrderCells == null || mainOrderCells.isEmpty()) {
            return;
        }
        for (MainOrderCell mainCell : mainOrderCells) {
            List<OrderCell> orderCells = mainCell.getOrderCells();
            if (orderCells == null || orderCells.isEmpty()) {
                continue;
            }
            for (OrderCell orderCell : orderCells) {
                JSONObject originData = orderCell.getOriginData();
                if (originData == null) {
                    continue;
                }
                JSONArray cellItems = originData.getJSONArray("cellData");
                if (cellItems == null) {
                    continue;
                }
                // Example: a cellData array of three objects, one of them null, gives two alarm
                // commits. A missing type or tag is sent as an empty string.
                for (int i = 0; i < cellItems.size(); i++) {
                    JSONObject cellJson = cellItems.getJSONObject(i);
                    if (cellJson != null) {
                        String type = cellJson.getString("type");
                        String tag = cellJson.getString("tag");
                        if (TextUtils.isEmpty(type)) {
                            type = "";
                        }
                        if (TextUtils.isEmpty(tag)) {
                            tag = "";
                        }

                        JSONObject argsJson = new JSONObject();
                        argsJson.put("source", "Mtop");
                        argsJson.put("className", "");
                        argsJson.put("type", type);
                        argsJson.put("tag", tag);
                        argsJson.put("bizCode", "");
                        argsJson.put("pageName", "OrderDetail");

                        AppMonitorHelper.alarmCommitSuccess("TMComponentMonitor", "exposure", argsJson.toJSONString());
                    }
                }
            }
        }
    }

    /**
     * Picks the first cell of type DYNAMIC and stops there, even when that cell carries no
     * DynamicComponent. After that, at most one alarm with code "1000" is raised: one for no
     * component at all, or one for a component whose template list is null or empty.
     */
    private static DynamicComponent getAndValidCheckDynamicComponent(MainOrderCell mainOrderCell, ISnapshotManager snapshotManager, String mtopInfoContent) {
        DynamicComponent dynamicComponent = null;
        List<OrderCell> cells = mainOrderCell.getOrderCells();
        // A null cell list is swapped for an empty one, so the loop runs zero times and the "no
        // component" alarm below fires.
        for (OrderCell cell : cells != null ? cells : new ArrayList<OrderCell>()) {
            if (CellType.DYNAMIC == cell.getCellType()) {
                Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.DYNAMIC);
                if (component != null && component instanceof DynamicComponent) {
                    dynamicComponent = (DynamicComponent) component;
                    checkTemplateList(snapshotManager, dynamicComponent);
                }
                // The scan stops at the first DYNAMIC cell, so any later DYNAMIC cells are never
                // looked at.
                break;
            }
        }

        if (dynamicComponent == null) {
            String failMsg = "dynamic json 节点数据为空";
            AppMonitorHelper.alarmCommitFail("TDMComponentError",
                    "dinamic",
                    mtopInfoContent,
                    "1000", failMsg);
        }

        // This check runs after checkTemplateList, so it sees the template list after any snapshot
        // replacement.
        if (dynamicComponent != null) {
            if (dynamicComponent.getTemplateList() == null || dynamicComponent.getTemplateList().isEmpty()) {
                String failMsg = "dynamic节点中templates数据为空";
                AppMonitorHelper.alarmCommitFail("TDMComponentError",
                        "dinamic",
                        mtopInfoContent,
                        "1000", failMsg);
            }
        }
        return dynamicComponent;
    }

    /**
     * Starts template validation on a background task, then reconciles the list with the snapshot
     * manager. If a previous snapshot exists and is a List, it replaces the component's template
     * list. Otherwise the current list is stored as the new snapshot. Any Throwable raised during
     * this reconciliation is swallowed.
     */
    private static void checkTemplateList(ISnapshotManager snapshotManager, final DynamicComponent dynamicComponent) {
        if (dynamicComponent != null) {
            // The task reads getTemplateList() only when it runs, so it may validate the snapshot
            // list set below. Its alarms may also arrive after this method returns.
            ThreadExecutor.runTask(new Runnable() {
                @Override
                public void run() {
                    checkAllTemplatesIsValid(dynamicComponent);
                }
            });

            if (snapshotManager != null) {
                Object snapshot = snapshotManager.getPreviousSnapshot();
                try {
                    if (snapshot != null && snapshot instanceof List) {
                        // The cast is unchecked, so the snapshot's element types are not verified
                        // at this point.
                        dynamicComponent.setTemplateList((List<DynamicComponent.TemplateData>) snapshot);
                    } else {
                        snapshotManager.snapshotUpdate(dynamicComponent.getTemplateList());
                    }
                }catch (Throwable e) {}
            }
        }
    }

    /**
     * Checks each template on its own. The alarm message starts with the template's name, then
     * gets one note for each problem: empty name, empty tags, missing version, a version that
     * Long.parseLong rejects, or empty url. Each faulty template produces one "1000" alarm, with
     * that message used as both the argument and the error text.
     */
    private static void checkAllTemplatesIsValid(DynamicComponent dynamicComponent) {
        if (dynamicComponent != null) {
            List<DynamicComponent.TemplateData> templateDataList = dynamicComponent.getTemplateList();
            if (templateDataList == null || templateDataList.isEmpty()) {
                return;
            }
            for (DynamicComponent.TemplateData templateData : templateDataList) {
                boolean hasError = false;
                String name = templateData.name;
                String tags = templateData.tags;
                String version = templateData.version;
                String url = templateData.url;

                StringBuilder msg = new StringBuilder(name != null? name: "");
                if (TextUtils.isEmpty(name)) {
                    hasError = true;
                    msg.append(" 存在name为空的模板 ");
                }
                if (TextUtils.isEmpty(tags)) {
                    hasError = true;
                    msg.append(" 未配置tags ");
                }

                if (TextUtils.isEmpty(version)) {
                    hasError = true;
                    msg.append(" 未配置version ");
                } else {
                    // Only a whole number in long range passes. For example, "12" is accepted,
                    // while "1.2" or "v2" throws and is reported as an illegal version.
                    try {
                        Long.parseLong(version);
                    } catch (Throwable e) {
                        hasError = true;
                        msg.append(" 配置了非法version ");
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    hasError = true;
                    msg.append(" 未配置url ");
                }

                if (hasError) {
                    AppMonitorHelper.alarmCommitFail("TDMComponentError",
                            "dinamic",
                            msg.toString(),
                            "1000", msg.toString());
                }
            }
        }
    }

    /**
     * Gives the component to the main cell, then to each child cell except STORAGE and DYNAMIC
     * cells. The DYNAMIC cell is the one that supplied the component.
     */
    private static void setupDynamicComponent(DynamicComponent dynamicComponent, MainOrderCell mainOrderCell) {
        if (dynamicComponent != null && mainOrderCell != null) {
            mainOrderCell.setDynamicComponent(dynamicComponent);
            List<OrderCell> cells = mainOrderCell.getOrderCells();
            if (cells != null && cells.size() > 0) {
                for (OrderCell cell : cells) {
                    if (CellType.STORAGE == cell.getCellType() || CellType.DYNAMIC == cell.getCellType()) {
                        continue;
                    }
                    cell.setDynamicComponent(dynamicComponent);
                    cell.getDynamicTemplateData();
                }
            }
        }
    }

    /**
     * Turns each template into a DinamicTemplate and sends alarm "2000" for any that fail
     * checkValid, skipping them. It then looks for an exact match in the "tradeManager" module
     * cache. Templates that could not be fetched are marked not workable and queued for download.
     * Fetched templates are marked workable. Downloading happens in one batch, and only when
     * something was queued.
     */
    public static void downloadDynamicTemplate(DynamicComponent dynamicComponent) {
        if (dynamicComponent != null) {
            List<DynamicComponent.TemplateData> templates = new ArrayList<DynamicComponent.TemplateData>();
            List<DynamicComponent.TemplateData> templateDataList = dynamicComponent.getTemplateList();
            if (templateDataList != null) {
                for (DynamicComponent.TemplateData templateData : templateDataList) {
                    DinamicTemplate dinamicTemplate = new DinamicTemplate();
                    dinamicTemplate.name = templateData.name;
                    dinamicTemplate.version = templateData.version;
                    dinamicTemplate.templateUrl = templateData.url;

                    if (!dinamicTemplate.checkValid()) {
                        String failMsg = dinamicTemplate.name + " | " + dinamicTemplate.version + " | 模板非法";
                        AppMonitorHelper.alarmCommitFail("TDMComponentError", "dinamic", failMsg, "2000", failMsg);
                        continue;
                    }
                    DinamicTemplate cacheTemplate = DTemplateManager.templateManagerWithModule("tradeManager").fetchExactTemplate(dinamicTemplate);
                    if (cacheTemplate == null) {
                        String failMsg = dinamicTemplate.name + " | " + dinamicTemplate.version + " | 模板fetch失败";
                        AppMonitorHelper.alarmCommitFail("TDMComponentError", "dinamic", failMsg, "2000", failMsg);

                        templateData.canWorkable = false;
                        templates.add(templateData);
                    } else {
                        templateData.canWorkable = true;
                        // A fetched template is queued again only if its version differs from the
                        // cached one, or if the cached copy is preset. Example: requested "5"
                        // against cached "4" is queued; cached "5" that is not preset is not
                        // queued; cached "5" that is preset is queued.
                        if (dinamicTemplate.version != null && (!dinamicTemplate.version.equals(cacheTemplate.version) || cacheTemplate.isPreset())) {
                            templates.add(templateData);
                        }
                    }
                }
            }
            if (templates.size() > 0) {
                DynamicTemplateHelper.downloadTemplates(templates);
            }
        }
    }
}
