/*
 * Applies a gateway response to the page data source and tells the UI what changed. process either
 * sends a failed response back to the dispatcher as a cache load or, for each container whose base
 * or delta changed, merges the new sections with the stored ones, builds a GatewayUIAction
 * describing what to redraw, starts template downloads and then stores base, delta and total
 * lists. prepareNewDeltaData, using getInvalidType, decides which old delta sections survive, and
 * generateDeltaUIAction diffs old and new total lists for delta-only updates. One UiRefreshEvent
 * is posted after all containers are handled, and the download callback can post more later.
 */
package com.taobao.gateway.processor.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.gateway.dispatch.GatewayDispatcher;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.event.UiRefreshEvent;
import com.taobao.gateway.executor.request.AwesomeGetContainerParams;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.executor.response.AwesomeGetContainerInnerData;
import com.taobao.gateway.processor.ActionProcessor;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.gateway.util.GatewayUTUtils;
import com.taobao.gateway.util.GatewayUtils;
import com.taobao.homepage.event.DeltaDataRefreshedEvent;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.utils.HomePageUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据请求处理器
 */
public class DataProcessor implements ActionProcessor {

    @Override
    public boolean process(ActionContext actionContext) {
        // Stays true on the normal path; only a failed response returns false, after it has been
        // re-dispatched.
        boolean res = true;

        //网络数据加载失败，通知gatewayDispatcher，重新走加载本地缓存链路
        if (actionContext.requestType == GatewayRequestType.RESPONSE_FAILED) {
            LogTrack.loge("gateway.DataProcessor", "process.RESPONSE_FAILED originType=" + actionContext.originRequestType);
            // The same context goes back through GatewayDispatcher with requestType rewritten to
            // LOAD_CACHE, so the cache path runs instead of this failed network result.
            actionContext.requestType = GatewayRequestType.LOAD_CACHE;
            GatewayDispatcher.dispatch(actionContext);
            res = false;
        } else {
            // Paired with the "dataProcessEnd" point added at the end of this branch, bracketing
            // the whole processing.
            actionContext.addGatewayPoint("dataProcessStart");
            PageDataSource dataSource = actionContext.pageDataSource;

            //处理与某个请求无关的全局数据
            {
                //首页翻页参数
                dataSource.setCurrentPageParams(actionContext.responseData.currentPageParams);
                //UT参数
                dataSource.setCurrentUTParams(actionContext.responseData.currentUTParams);
                // Page params, UT params and hot search are stored once per response, before and
                // independent of the per-container loop.
                dataSource.setHotSearchSection(actionContext.responseData.hotSearch);
            }


            // Collects at most one action per changed container; its size decides the event code
            // posted after the loop.
            List<GatewayUIAction> uiActions = new ArrayList<>();

            for (String containerId : actionContext.responseData.containers.keySet()) {
                AwesomeGetContainerData newData = actionContext.responseData.containers.get(containerId);

                if (newData == null) {
                    continue;
                }

                // A container is handled only if its base or delta reports dataChange; a null base
                // or delta counts as unchanged.
                boolean baseChange = newData.base != null && newData.base.dataChange;
                boolean deltaChange = newData.delta != null && newData.delta.dataChange;

                if (!baseChange && !deltaChange) {
                    continue;
                }

                //对比实时流系列特殊处理
                if (TextUtils.equals(containerId, GatewayContainerType.REC_MAIN.containerId)) {
                    // For REC_MAIN only the total list is replaced with the delta sections and a
                    // DeltaDataRefreshedEvent is posted; the continue below skips merging,
                    // template download and base/delta storage for this container.
                    if (newData != null && newData.getDeltaData() != null) {
                        dataSource.updateTotalList(containerId, newData.getDeltaData());
                        //通知基础卡片刷新实时流
                        DeltaDataRefreshedEvent event = new DeltaDataRefreshedEvent();
                        event.params = actionContext.customParams;
                        event.insertedList = newData.delta.sections;
                        HomePageEventCenter.getInstance().postEvent(event);

                        HLog.d("gateway.DataProcessor", "notify windvane card refresh");
                    }
                    continue;
                }

                //检查是否deltaData串了
                if (deltaChange && dataSource.getDeltaData(containerId) != actionContext.requestDeltaMap.get(containerId)) {
                    // The check above compares by reference the data source's current delta with
                    // the one recorded in requestDeltaMap for this request. On a mismatch, if the
                    // container had request params, a tracking event with its id and request type
                    // is committed; processing continues either way.
                    AwesomeGetContainerParams params = actionContext.awesomeGetRequestParams.containerParams == null ? null : actionContext.awesomeGetRequestParams.containerParams.get(containerId);
                    if (params != null) {
                        JSONObject args = new JSONObject(2);
                        args.put("containerId", containerId);
                        args.put("requestType", params.requestType);
                        GatewayUTUtils.commitEvent("Page_Home", 19999, "gateway_delta_not_match", args);
                    }
                }

                // Read before any update below, so mergeData and the diff compare against the
                // state from before this response.
                AwesomeGetContainerData oldData = dataSource.getContainerData(containerId);

                // Old delta sections are filtered and merged into newData.delta only when the data
                // source already holds delta data for this container; otherwise the received delta
                // is used as is.
                if (dataSource.getDeltaData(containerId) != null) {
                    //预处理本次的delta数据
                    prepareNewDeltaData(actionContext, oldData, newData);
                }

                GatewayUIAction uiAction = null;
                if (baseChange) {
                    //base更新
                    //产生uiAction更新前端
                    uiAction = new GatewayUIAction(0, containerId);
                    // A non-zero page number with existing base data means a next page. Example: 8
                    // old base sections and 5 new ones give from 8, then after prepending the old
                    // ones the list holds 13, so to is 12.
                    boolean isLoadMore = oldData.getBaseData() != null && newData.getPageNum() > 0;
                    if (isLoadMore) {
                        //加载更多
                        //uiAction的from,to
                        uiAction.from = oldData.getBaseData() == null ? 0 : oldData.getBaseData().size();
                        //拼在旧数据的后边
                        newData.base.sections.addAll(0, oldData.getBaseData());
                        uiAction.to = newData.base.sections.size() - 1;
                    } else {
                        //刷新
                        //uiAction的from,to
                        uiAction.from = 0;
                        // A refresh redraws only the new sections; 6 sections give the range 0 to
                        // 5.
                        uiAction.to = newData.base.sections.size() - 1;
                    }

                    // The merged list can contain sections before the base ones, so the range is
                    // shifted by the difference below.
                    newData.totalSectionList = GatewayUtils.mergeData(actionContext, containerId, newData, oldData);
                    //计算偏移
                    if (newData.totalSectionList != null && newData.base != null && newData.base.sections != null) {
                        if (newData.totalSectionList.size() > newData.base.sections.size()) {
                            // Example: 12 total and 10 base sections give offset 2, moving a range
                            // 0..9 to 2..11.
                            int offset = newData.totalSectionList.size() - newData.base.sections.size();
                            uiAction.from += offset;
                            uiAction.to += offset;
                        }
                    }

                    uiActions.add(uiAction);
                } else if (deltaChange && oldData != null && oldData.getBaseData() != null) {
                    //delta数据更新
                    //合并编排
                    newData.base = oldData.base;    //为了计算totalSections， 需要拿到base
                    newData.totalSectionList = GatewayUtils.mergeData(actionContext, containerId, newData, oldData);

                    // A delta-only update yields a type 1 action listing positions to insert,
                    // update and remove instead of a range; a delta change without old base data
                    // adds no action but is still stored below.
                    uiAction = generateDeltaUIAction(containerId, oldData, newData);

                    uiActions.add(uiAction);
                }

                //下载模板
                {
                    // This runs before the data source is updated below, so it reads the sections
                    // that are about to be stored for this container.
                    List<JSONObject> currentSections = newData.getTotalData();
                    downloadTemplates(actionContext, containerId, currentSections);
                }

                //更新数据队列
                dataSource.updateBaseData(containerId, newData.base);
                // The third argument is the result of filterCacheFileDelta, which drops from its
                // section list every delta section whose invalidType is not "never"; the full
                // delta is passed alongside it.
                dataSource.updateDeltaData(containerId, newData.delta, filterCacheFileDelta(newData));
                dataSource.updateTotalList(containerId, newData.getTotalData());
            }

            // 1 when any container produced an action, otherwise 2; the log below reports these as
            // success and failed.
            int eventCode = uiActions.size() > 0 ? 1 : 2;

            HLog.d("gateway.DataProcessor", "request finished, result=", 1 == eventCode ? "success" : "failed",
                    ", uiActions.size=", uiActions == null ? "0" : String.valueOf(uiActions.size()));

            //通知UI
            HomePageEventCenter.getInstance().postEvent(new UiRefreshEvent(eventCode, actionContext, uiActions));

            actionContext.addGatewayPoint("dataProcessEnd");
        }

        return res;
    }

    /**
     * 根据新旧total数据计算delta局部刷新的uiAction
     */
    private GatewayUIAction generateDeltaUIAction(String containerId, AwesomeGetContainerData oldData, AwesomeGetContainerData newData) {

        // Insert positions index the new total list, while update and remove positions index the
        // old total list.
        List<Integer> update = new ArrayList<>();
        List<Integer> insert = new ArrayList<>();
        List<Integer> remove = new ArrayList<>();

        GatewayUIAction uiAction = new GatewayUIAction(1, containerId, insert, update, remove);

        List<JSONObject> oldTotalData = oldData == null ? null : oldData.getTotalData();
        List<JSONObject> newTotalData = newData == null ? null : newData.getTotalData();

        //替换、插入
        if (newTotalData != null) {
            for (int i = 0; i < newTotalData.size(); i++) {
                JSONObject newSection = newTotalData.get(i);

                // Sections are matched by biz code; a negative index means no old section has that
                // code.
                int index = GatewayUtils.findPositionBySectionBizCode(newSection, oldTotalData);

                if (index < 0) {
                    insert.add(i);
                } else {
                    JSONObject oldSection = oldTotalData.get(index);
                    // A match counts as an update only when it is a different object, so a section
                    // instance carried over unchanged produces nothing.
                    if (newSection != oldSection) {
                        update.add(index);
                    }
                }
            }
        }
        String step1 = "process1:" + uiAction;

        //删除
        if (oldTotalData != null) {
            for (int i = 0; i < oldTotalData.size(); i++) {
                JSONObject oldSection = oldTotalData.get(i);
                // Only old sections tagged "deltaRefresh" that no longer appear in the new list
                // are marked for removal; old sections with any other invalidType are never
                // removed here.
                if (!newTotalData.contains(oldSection) && TextUtils.equals(oldSection.getString("invalidType"), "deltaRefresh")) {
                    remove.add(i);
                }
            }
        }

        String step2 = "process2:" + uiAction;

        //优化
        {
            //上述处理中可能出现Insert和Delete相同的下角标，应该移除并合成Replace

            for (int i = 0; i < insert.size(); i++) {
                // Example: insert [3] and remove [3, 5] become insert [], remove [5] and update
                // gains 3.
                int insertPosition = insert.get(i);
                for (int j = 0; j < remove.size(); j++) {
                    int removePosition = remove.get(j);
                    if (removePosition == insertPosition) {
                        insert.remove(i);
                        remove.remove(j);
                        update.add(insertPosition);
                        // Steps back because removing index i shifts the next insert entry into
                        // slot i.
                        i--;
                        break;
                    }
                }
            }
        }

        //移出出现Replace&(Insert|Delete)相同的下角标
        {
            // Each update position drops at most one equal entry from insert and one from remove.
            // Example: update [2] with insert [2, 4] leaves insert [4].
            for (int i = 0; i < update.size(); i++) {
                int updatePosition = update.get(i);
                for (int j = 0; j < insert.size(); j++) {
                    int insertPosition = insert.get(j);
                    if (updatePosition == insertPosition) {
                        insert.remove(j);
                        break;
                    }
                }

                for (int k = 0; k < remove.size(); k++) {
                    int removePosition = remove.get(k);
                    if (updatePosition == removePosition) {
                        remove.remove(k);
                        break;
                    }
                }
            }
        }
        String step3 = "process3:" + uiAction;

        return uiAction;
    }

    private AwesomeGetContainerInnerData filterCacheFileDelta(AwesomeGetContainerData newData) {
        AwesomeGetContainerInnerData cacheFileDelta = null;
        // Returns null when there is no new data or no delta sections, so updateDeltaData then
        // gets null as its third argument.
        if (newData != null && newData.getDeltaData() != null) {
            //创建对象(clone)
            cacheFileDelta = newData.delta.clone();

            // Walks the new delta sections and removes each one not tagged "never" from the
            // clone's list by object.
            for (JSONObject section : newData.getDeltaData()) {
                if (!TextUtils.equals(section.getString("invalidType"), "never")) {
                    cacheFileDelta.sections.remove(section);
                }
            }
        }
        return cacheFileDelta;
    }

    /**
     * 计算Section invalidType
     *
     * @param requestType 当前请求类型
     * @param isBaseOrigin 是否是首屏base的刷新
     * @return 当前请求对应的invalidType
     */
    private String getInvalidType(GatewayRequestType requestType, boolean isBaseOrigin) {
        String invalidType;
        // Maps the request to how long its delta sections live: COLD_START gives "appExit",
        // PAGE_ENTER gives "pageExit", and any other type gives "baseRefresh" for a first-page
        // base refresh, else "deltaRefresh".
        switch (requestType) {
            case COLD_START:
            case HOT_START:
                invalidType = "appExit";
                break;
            case PAGE_ENTER:
            case PAGE_ENTER_REMIND_CLICKED:
                invalidType = "pageExit";
                break;
            default:
                invalidType = isBaseOrigin ? "baseRefresh" : "deltaRefresh";
                break;
        }
        return invalidType;
    }

    /**
     * 需要新的delta对旧的deltaSection List进行替换或删除，根据invalidType进行做保留或删除
     *
     * @param oldData
     * @param newData
     */
    private void prepareNewDeltaData(ActionContext actionContext, AwesomeGetContainerData oldData, AwesomeGetContainerData newData) {
        // Without both old and new data the new delta is left as received.
        if (oldData == null || newData == null) {
            return;
        }
        //是否是首屏base的刷新
        boolean baseChange = newData.base != null && newData.base.dataChange && newData.getPageNum() == 0;

        //当前invalidType是一个变化的值
        String invalidType = getInvalidType(actionContext.requestType, baseChange);

        List<JSONObject> oldDeltaSections = oldData.getDeltaData();
        List<JSONObject> newDeltaSections = newData.getDeltaData();

        //在此类新delta真正需要保留的类型有
        List<String> reserverTypeList = new ArrayList<>();
        // Each invalidType keeps the old sections whose types outlive it. Example: "deltaRefresh"
        // drops old "deltaRefresh" sections and keeps the other four types, while "appExit" keeps
        // only "never".
        if (TextUtils.equals(invalidType, "deltaRefresh")) {
            reserverTypeList.add("baseRefresh");
            reserverTypeList.add("pageExit");
            reserverTypeList.add("appExit");
            reserverTypeList.add("never");
        } else if (TextUtils.equals(invalidType, "baseRefresh")) {
            reserverTypeList.add("pageExit");
            reserverTypeList.add("appExit");
            reserverTypeList.add("never");
        } else if (TextUtils.equals(invalidType, "pageExit")) {
            reserverTypeList.add("appExit");
            reserverTypeList.add("never");
        } else if (TextUtils.equals(invalidType, "appExit")) {
            reserverTypeList.add("never");
        } else if (TextUtils.equals(invalidType, "never")) {
            //不支持
        }

        // Starts as the surviving old delta sections, in their old order; new sections are then
        // merged in.
        List<JSONObject> target = new ArrayList<>();
        //根据类型过滤，保留符合条件的delta
        if (!reserverTypeList.isEmpty() && null != oldDeltaSections) {
            for (JSONObject oldSection : oldDeltaSections) {
                String reserveInvalidType = oldSection.getString("invalidType");
                if (reserverTypeList.contains(reserveInvalidType)) {
                    target.add(oldSection);
                }
            }
        }

        if (null != newDeltaSections) {
            //刷新逻辑：
            // keep = true 时保留旧delta中相同biz的section
            // 否则用新section替换相同biz的section，找不到则追加
            for (int i = 0; i < newDeltaSections.size(); i++) {
                JSONObject newSection = newDeltaSections.get(i);
                String keepInString = newSection.getString("keep");
                boolean keepInBoolean = HomePageUtility.toBoolean(keepInString);
                // keep is read from the section's "keep" string through HomePageUtility.toBoolean.
                if (keepInBoolean) {
                    //同一个坑不能有两个新子卡
                    int oldPosition = GatewayUtils.findPositionBySectionBizCode(newSection, oldDeltaSections);
                    // With keep, the old section of the same biz code is carried over unless
                    // target already has one, and the new section itself is not added; if no old
                    // section matches, nothing is added.
                    if (oldPosition >= 0) {
                        JSONObject oldSection = oldDeltaSections.get(oldPosition);
                        int targetPosition = GatewayUtils.findPositionBySectionBizCode(oldSection, target);
                        if (targetPosition < 0) {
                            target.add(oldSection);
                        }
                    }
                } else {
                    //同一个坑不能有两个新子卡
                    int newPosition = GatewayUtils.findPositionBySectionBizCode(newSection, target);
                    if (newPosition >= 0) {
                        target.remove(newPosition);
                    }

                    // Without keep, any target entry with the same biz code has just been removed,
                    // so the new section is appended at the end and a replaced section moves to
                    // the end of the list.
                    target.add(newSection);
                }
            }
        }


        //如果为空，使用旧的delta data
        if (newData.delta == null) {
            // A response without a delta reuses a clone of the old delta as the holder for the
            // filtered sections.
            newData.delta = oldData.delta.clone();
        }

        // The sections computed above replace whatever sections the delta carried.
        newData.delta.sections = target;
    }

    public static void downloadTemplates(ActionContext actionContext, String contianerId, List<JSONObject> sectionList) {
        // Returns without downloading for a null or empty section list or an empty container id.
        if (sectionList == null || sectionList.isEmpty() || contianerId == null || TextUtils.isEmpty(contianerId)) {
            return;
        }
        List<DinamicTemplate> list = new ArrayList<>(sectionList.size());
        for (JSONObject section : sectionList) {
            if (section == null) {
                continue;
            }
            // Every non-null section contributes its "template" object, converted by
            // GatewayUtils.getDinamicTemplate, to the batch sent in one call.
            JSONObject sectionTpl = section.getJSONObject("template");
            DinamicTemplate tpl = GatewayUtils.getDinamicTemplate(sectionTpl);
            list.add(tpl);
        }

        // Container ids starting with "recommend_" use the "guess" module; all others use
        // "homepage", e.g. "recommend_x" goes to "guess".
        DTemplateManager.templateManagerWithModule(contianerId.startsWith("recommend_") ? "guess" : "homepage")
                .downloadTemplates(list, new DinamicTemplateDownloaderCallback() {
                    @Override
                    public void onDownloadFinish(DownloadResult downloadResult) {
                        // Posts only when the context has a listener and at least one template
                        // finished; otherwise the callback does nothing.
                        if (actionContext.listener != null && downloadResult.finishedTemplates != null && downloadResult.finishedTemplates.size() > 0) {
                            // The guard above already requires finished templates, so the code
                            // here is 1.
                            int eventCode = downloadResult.finishedTemplates.size() > 0 ? 1 : 2;

                            List<GatewayUIAction> uiActions = new ArrayList<>();
                            GatewayUIAction uiAction = new GatewayUIAction(0, contianerId);
                            // A type 0 action flagged isTemplateDownload, built from the container
                            // id alone, tells the UI to redraw that container for the newly
                            // available templates.
                            uiAction.isTemplateDownload = true;
                            uiActions.add(uiAction);
                            HLog.d("gateway.DataProcessor", "download template finish, uiActions.size=",
                                    uiActions == null ? "0" : String.valueOf(uiActions.size()), ", finishTemplate=", downloadResult.finishedTemplates.toString());
                            //通知UI
                            if (uiActions.size() > 0) {
                                HomePageEventCenter.getInstance().postEvent(new UiRefreshEvent(eventCode, actionContext, uiActions));
                            }
                        }
                    }
                });
    }
}
