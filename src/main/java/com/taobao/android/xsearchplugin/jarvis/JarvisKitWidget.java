/*
 * Tracks, per search datasource, which result cells have been exposed, feeds that state to the
 * JarvisEngine, and applies the engine's answers back to the result list. Search-finish,
 * scroll-stop, cell-appear and detail-return events each look up a model name in the result's ext
 * mods. When one is set, they call triggerAction with the exposed and not-exposed id lists as CSV.
 * Each call carries a JarvisUnifiedCallback bound to the datasource current at trigger time, and
 * that callback later calls rerank or prefetch here. Exposure state lives in maps keyed by
 * mCurrentDatasource, so switching datasource switches what the lazy getters return; cell edge
 * data and global context go to DAIKVStoreage memory under the scene name and are cleared on
 * destroy.
 */
package com.taobao.android.xsearchplugin.jarvis;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.android.xsearchplugin.jarvis.interfaces.IJarvisCellDataProvider;
import com.taobao.android.xsearchplugin.jarvis.interfaces.IJarvisWeexCellDataParser;
import com.tmall.android.dai.DAIKVStoreage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JarvisKitWidget extends Widget implements CellExposeListener {

    private SCore mCore;
    private WidgetModelAdapter mWidgetModelAdapter;

    private String mSceneName;
    private static final String TAG = "JarvisKitWidget";

    /**
     * Per datasource: cell id mapped to true once the cell has appeared; onAppear,
     * sendExposeTrackToBehaviX and rerank read it to tell first appearances from already-seen
     * cells.
     */
    private Map<BaseSearchDatasource,Map<String,Boolean>> mExposeStatus = new HashMap<>();

    /**
     * Per datasource: ids of cells that appeared and have not disappeared since, in appearance
     * order; sent as the currentExpose CSV.
     */
    private Map<BaseSearchDatasource,ArrayList<String>> mCurrentExposeCells = new HashMap<>();

    /**
     * Per datasource: ids delivered by search results that have not yet appeared, in result order;
     * rerank moves reordered ids to the front.
     */
    private Map<BaseSearchDatasource,ArrayList<String>> mNotExposedCells = new HashMap<>();

    /**
     * Selects which entry of the three maps is in use; replaced on DelegateDatasourceChanged and
     * compared by callbacks to drop stale results.
     */
    private BaseSearchDatasource mCurrentDatasource = null;

    /**
     * Action names from the first page's allowedAction ext mod; JarvisUnifiedCallback ignores any
     * result whose action is not in this set.
     */
    private Set<String> mAllowedAction = new ArraySet<>();

    /**
     * Id of the last recorded item click; set by handleItemClick and consumed by onCtxResume to
     * send a detailBack trigger.
     */
    private String mCurrentItemId = null;

    private static final String KEY_CURRENT_EXPOSE = "currentExpose";

    private static final String KEY_NOT_EXPOSE = "notExpose";

    private static final String KEY_PAGE = "page";

    private static final String KEY_TRIGGER = "trigger";

    private static final String KEY_ITEM_ID = "itemId";

    private static final String KEY_ARGS = "args";

    private static final String KEY_SCENE = "scene";

    private static final String KEY_GLOBAL_JARVIS_DATA = "global";

    private static final String ACTION_CLICK = "itemClick";

    private static final String ARG1_ACTION_RERANK = "actionRerank";

    private static final String PAGE_JARVIS_KIT = "Page_JarvisKit";

    public JarvisKitWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                           @NonNull WidgetModelAdapter widgetModelAdapter, String sceneName) {
        super(activity, parent);
        mCore = parent.getCore();
        mWidgetModelAdapter = widgetModelAdapter;
        mSceneName = sceneName;
        mCurrentDatasource = mWidgetModelAdapter.getScopeDatasource();
        // Uses hashCode as the session id, so commitLeave in onComponentDestroy closes the same
        // enter record.
        UserActionTrack.commitEnter(mSceneName,String.valueOf(hashCode()),getActivity());
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    @NonNull
    public Set<String> getAllowedAction(){
        return mAllowedAction;
    }

    public void onEventMainThread(SearchEvent.After event) {
        // Results served from cache neither update exposure state nor trigger the engine; the
        // silent handler below keeps the same rule.
        if (event.isCache()) {
            return;
        }
        handleAfterEvent(event.isNew());
    }

    public void onEventMainThread(SearchEvent.SilentAfter event) {
        if (event.isCache()) {
            return;
        }
        handleAfterEvent(event.isNew());
    }


    private void handleAfterEvent(boolean newRequest) {
        // Reads the latest page of the tracked datasource; a null or empty page skips all state
        // updates but still reaches the trigger step below.
        BaseSearchResult baseSearchResult =  (BaseSearchResult)mCurrentDatasource.getLastSearchResult();
        if(baseSearchResult != null && !baseSearchResult.getCells().isEmpty()){
            // Only a new request resets the scene, the allowed actions and the exposure state.
            // Follow-up pages keep the values chosen by the first page.
            if(newRequest){
                //新请求的首页后决定本次 jarvis场景
                String sceneName = baseSearchResult.getExtMod("JarvisSceneName");
                if(!TextUtils.isEmpty(sceneName)){
                    mSceneName = sceneName;
                }
                //新请求的首页后决定可执行的 jarvis 能力
                mAllowedAction.clear();
                getExposeStatus().clear();
                getCurrentExposeCells().clear();
                getNotExposedCells().clear();
                String actions = baseSearchResult.getExtMod("allowedAction");
                if(!TextUtils.isEmpty(actions)){
                    // A comma list such as "rerank,prefetch" becomes the set {rerank, prefetch};
                    // split does not trim, so entries must match action names exactly.
                    String[] array = actions.split(",");
                    mAllowedAction.addAll(Arrays.asList(array));
                }
            }

            String jarvisContext = baseSearchResult.getExtMod("jarvisContext");
            if(!TextUtils.isEmpty(jarvisContext)){
                // Scene-wide context stored under the key "global"; clearSceneCacheData writes
                // null to it.
                DAIKVStoreage.putToMemory(mSceneName,KEY_GLOBAL_JARVIS_DATA,jarvisContext);
            }
                // Every cell of this page, including ones with no edge data, is appended to the
                // not-exposed list until it appears.
                for(BaseCellBean cell : baseSearchResult.getCells()){
                String cellData = null;
                // A cell that provides its own edge data takes precedence; Weex cells fall back to
                // the parser from JarvisConfig, and other cells store nothing.
                if( cell instanceof IJarvisCellDataProvider){
                    cellData = ( (IJarvisCellDataProvider)cell).getCellJarvisEdgeData();
                }else if(cell instanceof WeexCellBean){
                    IJarvisWeexCellDataParser parser =
                            ((JarvisConfig)(mCore.config().jarvis())).getWeexCellDataProvider();
                    if(parser != null){
                        cellData = parser.getCellJarvisEdgeData((WeexCellBean)cell);
                    }
                }
                if(!TextUtils.isEmpty(cellData)){
                    // Keyed by the same cell id that appears in the CSV lists sent to the engine.
                    DAIKVStoreage.putToMemory(mSceneName,JarvisKitUtils.getId(cell,mCore),
                            cellData);
                }
                getNotExposedCells().add(JarvisKitUtils.getId(cell,mCore));
            }
        }

        // With no JarvisTrigger_after ext mod, the state above is still updated but the engine is
        // not called.
        String targetModel = getTargetModel("after");
        if(TextUtils.isEmpty(targetModel)){
            return;
        }
        ArrayList<String> currentExpose = getCurrentExposeCells();
        ArrayList<String> notExpose = getNotExposedCells();
        if( currentExpose!= null && notExpose != null){
            Map<String,Object> map = new HashMap<>();
            map.put(KEY_CURRENT_EXPOSE, JarvisKitUtils.buildCSVString(currentExpose));
            map.put(KEY_NOT_EXPOSE, JarvisKitUtils.buildCSVString(notExpose));
            // Only the after trigger sends the page number, taken from the scope datasource.
            map.put(KEY_PAGE,String.valueOf(mWidgetModelAdapter.getScopeDatasource().getCurrentPage()));
            map.put(KEY_TRIGGER,"after");

            // The callback captures mCurrentDatasource now; if the datasource changes before the
            // result arrives, the callback discards the result.
            JarvisEngine.getInstance().triggerAction(mSceneName, targetModel,
                    map,
                    new JarvisUnifiedCallback(this, mCurrentDatasource));
        }


    }

    /**
     * 停止滚动状态
     *
     * @param event 滚动状态变换事件
     */
    public void onEventMainThread(ScrollEvent.ScrollStop event) {
        // Scroll stops are ignored while the widget's adapter is inactive.
        if (mWidgetModelAdapter.isActive()) {
            String targetModel = getTargetModel("stopScroll");
            if(TextUtils.isEmpty(targetModel)){
                return;
            }

            Map<String,Object> map = new HashMap<>();
            map.put(KEY_CURRENT_EXPOSE, JarvisKitUtils.buildCSVString(getCurrentExposeCells()));
            map.put(KEY_NOT_EXPOSE, JarvisKitUtils.buildCSVString(getNotExposedCells()));
            map.put(KEY_TRIGGER,"stopScroll");

            JarvisEngine.getInstance().triggerAction(mSceneName, targetModel,
                    map,
                    new JarvisUnifiedCallback(this, mCurrentDatasource));
        }
    }

    @Override
    protected void onComponentDestroy(){
        super.onComponentDestroy();
        // Runs before commitLeave and uses the current mSceneName, so entries are cleared under
        // the scene chosen by the latest new request.
        clearSceneCacheData();
        UserActionTrack.commitLeave(mSceneName,String.valueOf(hashCode()),getActivity());

    }

    private void clearSceneCacheData(){
        // Writing null clears an entry, here for the global key and then for each cell id of the
        // total result.
        DAIKVStoreage.putToMemory(mSceneName,KEY_GLOBAL_JARVIS_DATA,null);

        BaseSearchResult baseSearchResult = (BaseSearchResult)mWidgetModelAdapter.getScopeDatasource().
                getTotalSearchResult();
        if(baseSearchResult != null){
            for(BaseCellBean cell : baseSearchResult.getCells()){
                DAIKVStoreage.putToMemory(mSceneName,JarvisKitUtils.getId(cell,mCore),
                        null);
            }
        }

    }


    /**
     * 暴露事件
     *
     * @param position cell 位置
     * @param cell 业务返回的 cell
     * @param viewWrapper cell 所在的搜索结果
     * @param datasource cell对应的数据源
     */
    @Override
    public void onAppear(int position, BaseTypedBean cell, BaseSearchResult viewWrapper,
                         BaseSearchDatasource datasource) {
        // A null cell changes no state and triggers nothing.
        if(cell == null){
            return;
        }
        Map<String,Boolean> exposeStatus = getExposeStatus();
        ArrayList<String> notExpose = getNotExposedCells();
        ArrayList<String> currentExpose = getCurrentExposeCells();

        // An id enters currentExpose and leaves notExpose only on its first appearance in this
        // search of the datasource. Later appearances leave both lists unchanged.
        Boolean hasExposed = exposeStatus.get(JarvisKitUtils.getId(cell,mCore));

        if( hasExposed == null || !hasExposed){
            currentExpose.add(JarvisKitUtils.getId(cell,mCore));
            notExpose.remove(JarvisKitUtils.getId(cell,mCore));
        }

        // Must run before exposeStatus.put below, because sendExposeTrackToBehaviX sends only
        // while the id is not yet marked exposed; swapping the order would suppress every expose
        // track.
        if(((JarvisConfig)mCore.config().jarvis()).autoExpose()){
            sendExposeTrackToBehaviX(cell);
        }
        exposeStatus.put(JarvisKitUtils.getId(cell,mCore),true);

        // The expose trigger fires on every appearance, repeats included, and sends the lists as
        // they stand after this update.
        String targetModel = getTargetModel("expose");
        if(TextUtils.isEmpty(targetModel)){
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put(KEY_CURRENT_EXPOSE, JarvisKitUtils.buildCSVString(currentExpose));
        map.put(KEY_NOT_EXPOSE, JarvisKitUtils.buildCSVString(notExpose));
        map.put(KEY_TRIGGER,"expose");

        JarvisEngine.getInstance().triggerAction(mSceneName, targetModel,
                map,
                new JarvisUnifiedCallback(this, mCurrentDatasource));

    }

    /**
     * 消失事件
     *
     * @param position cell 位置
     * @param cell 业务返回的 cell
     * @param stayTime cell 展示的时长
     * @param baseSearchResult cell 所在的搜索结果
     * @param datasource cell对应的数据源
     */
    @Override
    public void onDisappear(int position, BaseTypedBean cell, long stayTime,BaseSearchResult baseSearchResult,
                            BaseSearchDatasource datasource) {
        // Only the current list changes: the id does not return to notExpose, and because
        // exposeStatus stays true, a later appearance does not re-add it to currentExpose.
        getCurrentExposeCells().remove(JarvisKitUtils.getId(cell,mCore));
        // Disappear tracking is sent on every disappearance, while expose tracking is sent once
        // per id.
        if(((JarvisConfig)mCore.config().jarvis()).autoExpose()){
            UserActionTrack.trackDisAppear(mSceneName,"itemDisappear",
                    JarvisKitUtils.getId(cell,mCore),null);
        }
    }

    private void sendExposeTrackToBehaviX(BaseTypedBean cell){
        Map<String,Boolean> exposeStatus = getExposeStatus();
        Boolean hasExposed = exposeStatus.get(JarvisKitUtils.getId(cell,mCore));
        if( hasExposed == null || !hasExposed) {
            // Nothing is tracked when the cell yields null or empty BehaviX data.
            Map<String, Object> behavixData = JarvisKitUtils.getBehaviXData(cell, mCore);
            if (behavixData != null && !behavixData.isEmpty()) {
                UserActionTrack.trackAppear(mSceneName,"itemExpose",
                        JarvisKitUtils.getId(cell,mCore),null,JarvisKitUtils.buildArgsString(behavixData));
            }
        }
    }


    /**
     * Reads the ext mod "JarvisTrigger_" plus the trigger, e.g. "stopScroll" reads
     * JarvisTrigger_stopScroll; returns null when the scope datasource has no total result, and
     * callers treat empty as do-not-trigger.
     */
    private String getTargetModel(String trigger){
        String targetModel = null;
        BaseSearchResult baseSearchResult = (BaseSearchResult)mWidgetModelAdapter.getScopeDatasource().
                getTotalSearchResult();
        if(baseSearchResult != null){
            targetModel = baseSearchResult.getExtMod("JarvisTrigger_" + trigger);
        }
        return targetModel;
    }

    /**
     * Sends a UT custom hit on Page_JarvisKit with arg1 actionRerank and args actionId and
     * exposedCount, plus rerankIds only when ids remain; e.g. ids [x,z] with count 1 give
     * rerankIds "x,z" and exposedCount "1".
     */
    private void tranckRerankResult(@NonNull ArrayList<String> rerankIds,int originCount,@NonNull String actionId){
        Map<String,String> args = new HashMap<>();
        args.put("actionId",actionId);
        args.put("exposedCount",String.valueOf(originCount));

        if(!rerankIds.isEmpty()) {
            //如果有被重排序的,则把重排序记录

            StringBuilder builder = new StringBuilder();

            for (String id : rerankIds) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(id);
            }
            args.put("rerankIds",builder.toString());
        }

        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
                PAGE_JARVIS_KIT, 2201, ARG1_ACTION_RERANK,
                "", "", args);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());


    }


    /**
     * 对指定的cell 进行重排序
     * @param orderArray cell 运营后的顺序
     * @param actionId 每个重排序context的id
     */
    public void rerank(ArrayList<String> orderArray,String actionId){
        long startTime = System.currentTimeMillis();

        // Walks backwards so a removal never skips the next element, dropping each id already
        // marked exposed because those cells are not moved. Example: [x,y,z] with y exposed leaves
        // [x,z] and originCount 1. The caller's list is modified.
        int originCount = 0;
        //先处理已经曝光过的cell
        int position = orderArray.size() -1;
        while ( position >= 0){
            String cellId = orderArray.get(position);
            Boolean hasExposed = getExposeStatus().get(cellId);
            if(hasExposed != null && hasExposed){
                orderArray.remove(cellId);
                originCount++;
            }
            position--;
        }

        // The hit is sent even when every id was already exposed and nothing is reordered.
        tranckRerankResult(orderArray,originCount,actionId);

        if(orderArray.isEmpty()){
            return;
        }

        //需要对cell 进行重排序
        BaseSearchResult baseSearchResult = (BaseSearchResult)mWidgetModelAdapter.getScopeDatasource().
                getTotalSearchResult();
        if(baseSearchResult == null){
            return;
        }
        List<BaseCellBean> cells = baseSearchResult.getCells();
        Map<String,BaseCellBean> needOrderCells = new HashMap<>();
        int startOrder = -1;
        int needOrderCount = orderArray.size();
        position = cells.size() - 1;

        int countInCell = 0;
        int endOrder = -1;
        // Scans from the end and removes each matching cell, so lower indices stay valid.
        // startOrder ends as the lowest matched position and endOrder as the highest. Example:
        // cells [A,B,C,D,E] and ids [D,B] give D at 3, then B at 1, leaving [A,C,E] with
        // startOrder 1 and endOrder 3. Ids absent from the list are just not found.
        while ( position >= 0){
            BaseCellBean cell = cells.get(position);
            String id = JarvisKitUtils.getId(cell,mCore);
            if(orderArray.contains(id)){
                countInCell++;
                startOrder = startOrder == -1 ? position : ( startOrder > position ? position : startOrder);
                endOrder = Math.max(endOrder, position);
                needOrderCells.put(id,cell);
                getNotExposedCells().remove(id);
                cells.remove(cell);


            }
            // Stops once as many cells as ids have been found, so positions below the lowest match
            // are not scanned.
            if(countInCell >= needOrderCount){
                //已经找到全部需要排序的cell,停止查找
                break;
            }else{
                position --;
            }
        }

        //没有找到可以排序的cell
        if(startOrder < 0){
            return;
        }

        // Inserting in reverse at one index leaves the cells in orderArray order: B at 1 gives
        // [A,B,C,E], then D at 1 gives [A,D,B,C,E], so CellChanged(1, 3) covers the moved range.
        // Adding ids at index 0 in reverse likewise puts them first in notExpose, in the same
        // order.
        position = orderArray.size() - 1;
        while ( position >=0 ){
            String id = orderArray.get(position);
            BaseCellBean needOrderCell = needOrderCells.get(id);
            if(needOrderCell != null){
                getNotExposedCells().add(0,id);
                cells.add(startOrder,needOrderCell);
            }
            position--;
        }

        // The change event starts at startOrder and spans up to the last original position of a
        // moved cell.
        mWidgetModelAdapter.getScopeDatasource().postEvent(SearchEvent.CellChanged.
                create(startOrder, endOrder - startOrder + 1));

        SearchLog.logD(TAG,"rerank cells cost " + ( System.currentTimeMillis() - startTime) + "ms");

    }


    /**
     * 开始翻页
     * @param isSilent 是否静默加载
     */
    public void prefetch(boolean isSilent){
        // Called for a prefetch result; the flag picks which next-page search the scope datasource
        // starts.
        if(isSilent){
            mWidgetModelAdapter.getScopeDatasource().doSilentNextPageSearch();
        }else{
            mWidgetModelAdapter.getScopeDatasource().doNextPageSearch();
        }
    }

    public void onEventMainThread(CommonPageEvent.NxHandleEvent event) {
        JSONObject params = event.params;
        String action = event.event;

        // Events without a name or params are ignored, and only recordItemClick is handled.
        if(TextUtils.isEmpty(action) || params == null){
            return;
        }

        switch (action){
            case "recordItemClick": {
                String itemId = params.getString(KEY_ITEM_ID);
                Map<String,Object> args = new ArrayMap<>();
                JSONObject argsJSON = params.getJSONObject(KEY_ARGS);
                if(argsJSON != null){
                    //只保留非空的参数
                    for(String key : argsJSON.keySet()){
                        // Values are read with getString, so non-string JSON values are kept in
                        // string form.
                        String value = argsJSON.getString(key);
                        if(!TextUtils.isEmpty(value)){
                            args.put(key,value);
                        }
                    }
                }
                handleItemClick(itemId,args);
                break;
            }
            default:

        }

    }

    private void handleItemClick(String itemId, Map<String,Object> args){
        // Without a scene or item id, no tap is recorded and mCurrentItemId keeps its previous
        // value.
        if(TextUtils.isEmpty(mSceneName) || TextUtils.isEmpty(itemId)){
            return;
        }
        UserActionTrack.commitTap(mSceneName,ACTION_CLICK,"",itemId,JarvisKitUtils.buildArgsString(args));
        mCurrentItemId = itemId;
    }

    /**
     * 源数据源发生变化
     * @param event DelegateDatasourceChanged event
     */
    public void onEventMainThread(SearchEvent.DelegateDatasourceChanged event) {
        // Only the pointer changes: the previous datasource's entries stay in the maps, and
        // pending callbacks bound to it now discard their results.
        mCurrentDatasource = mWidgetModelAdapter.getScopeDatasource();
    }

    @Override
    protected void onCtxResume(){
        super.onCtxResume();
        // Fires detailBack once per recorded click; with no detailBack model it returns before
        // clearing mCurrentItemId, so the id is kept for the next resume.
        if(!TextUtils.isEmpty(mCurrentItemId)){
            String targetModel = getTargetModel("detailBack");
            if(TextUtils.isEmpty(targetModel)){
                return;
            }

            Map<String,Object> map = new HashMap<>();
            map.put(KEY_CURRENT_EXPOSE, JarvisKitUtils.buildCSVString(getCurrentExposeCells()));
            map.put(KEY_NOT_EXPOSE, JarvisKitUtils.buildCSVString(getNotExposedCells()));
            map.put(KEY_TRIGGER,"detailBack");
            map.put(KEY_ITEM_ID,mCurrentItemId);

            JarvisEngine.getInstance().triggerAction(mSceneName, targetModel,
                    map,
                    new JarvisUnifiedCallback(this, mCurrentDatasource));
            mCurrentItemId = null;

        }

    }

    /**
     * Lazily creates the entry for mCurrentDatasource so callers never get null; the two list
     * getters below follow the same pattern.
     */
    private Map<String,Boolean> getExposeStatus(){
        Map<String,Boolean> map = mExposeStatus.get(mCurrentDatasource);
        if(map == null){
            map = new HashMap<>();
            mExposeStatus.put(mCurrentDatasource,map);
        }
        return map;
    }

    private ArrayList<String> getCurrentExposeCells(){
        ArrayList<String> array = mCurrentExposeCells.get(mCurrentDatasource);
        if(array == null){
            array = new ArrayList<>();
            mCurrentExposeCells.put(mCurrentDatasource,array);
        }
        return array;
    }

    private ArrayList<String> getNotExposedCells(){
        ArrayList<String> array = mNotExposedCells.get(mCurrentDatasource);
        if(array == null){
            array = new ArrayList<>();
            mNotExposedCells.put(mCurrentDatasource,array);
        }
        return array;
    }

    /**
     * JarvisUnifiedCallback.notify compares this by identity against the datasource it captured at
     * trigger time.
     */
    public BaseSearchDatasource getCurrentDatasource(){
        return mCurrentDatasource;
    }


}
