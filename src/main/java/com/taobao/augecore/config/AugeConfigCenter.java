/*
 * Answers whether the current user belongs to crowd (group) ids in two ways. The synchronous
 * methods read an in-memory map of crowd id to expiry time and never wait for data. The
 * asynchronous methods answer through ConfigGetListener from the AugeCache "group_data" list. When
 * data is missing or expired, a download is started through AugeDownLoadManager; if one is already
 * requesting, callers are queued in singleQueue or queueList as maps keyed by the string constant
 * fields. Each download callback answers its own caller, then calls dealWIthLocalRequest, which
 * answers every queued caller from the same fresh list.
 */
package com.taobao.augecore.config;

import android.text.TextUtils;

import com.taobao.android.task.Coordinator;
import com.taobao.augecore.data.GroupData;
import com.taobao.augecore.download.AugeDownLoadManager;
import com.taobao.augecore.utils.AugeCommonUtils;
import com.taobao.augecore.utils.UserTracerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AugeConfigCenter{
    /**
     * Keys under which queued requests store their group id, listener, token and id list in the
     * HashMaps of singleQueue and queueList; dealWIthLocalRequest reads them back with these same
     * keys.
     */
    private final String mGroupId = "groupId";
    private final String mConfigGetListner = "configGetListner";
    private final String mToken = "token";
    private final String mCrowdListIn = "crowdListIn";
    /**
     * Within this class it is only checked for size and cleared in dealWIthLocalRequest; when it
     * is non-empty at drain time, one extra download is made and the list is cleared in that
     * download's callback.
     */
    public CopyOnWriteArrayList<String> orangeQueue = new CopyOnWriteArrayList<>();
    /**
     * isInGroup callers that arrived while a download was in flight; each entry holds groupId,
     * listener and token and is answered on the next drain.
     */
    private CopyOnWriteArrayList<HashMap> singleQueue = new CopyOnWriteArrayList<>();
    /**
     * Each entry holds the requested id list, listener and token, answered by
     * compareAndSaveDataLists on the next drain.
     */
    private CopyOnWriteArrayList<HashMap> queueList = new CopyOnWriteArrayList<>();//订阅获取人群ID信息队列
    /**
     * Crowd id to expiry time, rebuilt wholesale by list2MemoMap; the synchronous methods read
     * only this map, not AugeCache, so they report no hits until list2MemoMap has filled it.
     */
    private Map<String,String> dataMapMemo = new ConcurrentHashMap<>();

    /**
     * The single instance is created by SingletonHolder on the first instance() call; JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private AugeConfigCenter(){}

    public static AugeConfigCenter instance(){
        return AugeConfigCenter.SingletonHolder.instance;
    }

    /*
     *同步接口
     *是否在人群
     *@param groupId，人群id
     *@return boolean，是否在人群
     */
    public boolean isInGroupSyn(String groupId,String token){
        // Stays false for a null or empty groupId, an empty token, or any id absent from
        // dataMapMemo.
        boolean isInCrowd = false;
        if (null != groupId && groupId.length() != 0 && !TextUtils.isEmpty(token)){
            // An empty memo map means nothing has been loaded yet, so the else branch falls back
            // to AugeCache's stored expiry.
            if (null != dataMapMemo && dataMapMemo.size() != 0 ){
                if (dataMapMemo.containsKey(groupId)){
                    // On a hit, true is returned at once; the background task then checks every
                    // cached entry's expiry and calls fetchNewInfo once for each expired entry.
                    Coordinator.execute(new Runnable() {
                        @Override
                        public void run() {
                            Set<Map.Entry<String, String>> entries = dataMapMemo.entrySet();
                            if (entries.size() > 0){
                                for(Map.Entry<String, String> entry:entries){
                                    String expireTime = entry.getValue();
                                    boolean needUpdate = AugeCommonUtils.isNeedUpdate(expireTime);
                                    if (needUpdate){
                                        fetchNewInfo();
                                    }
                                }
                            }
                        }
                    });
                    isInCrowd = true;
                    UserTracerUtils.sendCustomHitSingle(groupId,groupId,token);//日志记录
                }else{
                    //自定义未命中
                    Coordinator.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On a miss against a populated map, a refresh depends only on the
                            // overall cache expiry, because the id may simply be one the user is
                            // not in.
                            String localExpireTime = AugeCommonUtils.getLocalExpireTime();
                            boolean needUpdate = AugeCommonUtils.isNeedUpdate(localExpireTime);
                            if (needUpdate){
                                fetchNewInfo();
                            }
                        }
                    });
                    // A miss is logged with an empty hit value, while a hit logs the id in both
                    // positions.
                    UserTracerUtils.sendCustomHitSingle(groupId,"",token);//日志记录
                }
            }else{
                //自定义未命中
                boolean localDataValid = isLocalDataValid();
                // With an empty memo, a download starts only when AugeCache's stored expiry has
                // passed; either way, the method returns false.
                if (!localDataValid){
                    Coordinator.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchNewInfo();
                        }
                    });
                }
                UserTracerUtils.sendCustomHitSingle(groupId,"",token);//日志记录
            }
        }
        return isInCrowd;
    }


    /*
    *同步接口
    *获取人群组信息
    *@param groupIdList，查询的人群id列表
          token,业务方唯一码
    *@return 命中的人群list
    */
    public List<String> getAllCrowdIdListSyn(List<String> groupIdList,String token){
        // Filled on the caller's thread before the method returns; the background task later reads
        // its size.
        final List<String> resultList = new ArrayList<>();
        if (null != groupIdList && groupIdList.size() != 0 && !TextUtils.isEmpty(token)){
            if (null != dataMapMemo && dataMapMemo.size() != 0) {
                // This is a live key view of the ConcurrentHashMap, so the background task sees
                // any later list2MemoMap changes.
                final Set<String> localData = dataMapMemo.keySet();
                //有缓存
                for (String dataIn : groupIdList) {
                    // Duplicates in groupIdList are kept: input [a, a] with a cached gives [a, a].
                    for (String localDatum : localData) {
                        if (TextUtils.equals(dataIn, localDatum)){
                            resultList.add(dataIn);
                        }
                    }
                }
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        // If not every requested id matched, only the overall expiry decides
                        // whether to refresh; if all matched, each cached entry's own expiry is
                        // checked. Example: request [a, b] with memo {a} gives sizes 1 and 2, so
                        // the overall-expiry path runs.
                        if (resultList.size() != groupIdList.size()){
                            String localExpireTime = AugeCommonUtils.getLocalExpireTime();
                            boolean needUpdate = AugeCommonUtils.isNeedUpdate(localExpireTime);
                            if (needUpdate){
                                fetchNewInfo();
                            }
                        }else{
                            for (String localDatum : localData) {
                                String expireTime = dataMapMemo.get(localDatum);
                                boolean needUpdate = AugeCommonUtils.isNeedUpdate(expireTime);
                                if (needUpdate){
                                    fetchNewInfo();
                                }
                            }
                        }
                    }
                });
                // Logged on the caller's thread with the full request and the hits found so far.
                UserTracerUtils.sendCustomHitMulti(groupIdList.toString(),resultList.toString(),token);//日志
            } else {
                //无缓存直接改取接口数据
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty memo a download always starts, and the caller receives an
                        // empty list.
                        fetchNewInfo();
                    }
                });
                UserTracerUtils.sendCustomHitMulti(groupIdList.toString(),resultList.toString(),token);//日志
            }
        }
        return resultList;
    }

    /*
     *异步接口
     * 是否在组
     * @param groupId,人群ID
     *        token，业务唯一码
     *        configGetListner，接口数据回调
     */
    public void isInGroup(final String groupId, final ConfigGetListener configGetListner, final String token){
        // When groupId, the listener or the token is missing, nothing happens and no callback
        // fires, unlike getAllCrowdIdList, which answers null for bad input.
        if (null != groupId && null != configGetListner && !TextUtils.isEmpty(token)){
            //检查本地是否有缓存数据
            final List<GroupData> localData = AugeCache.getDataList("group_data");
            final String localExpireTime = AugeCommonUtils.getLocalExpireTime();
            // Validity is judged by the stored "group_data_expire_time" key, not by whether the
            // cached list is present.
            boolean localDataValid = isLocalDataValid();
            if (localDataValid){
                //有缓存时
                boolean localHaveCrowd = false;
                for (GroupData groupData : localData) {
                    String crowd = groupData.getCrowd();
                    String expireTime = groupData.getExpireTime();//数据过期时间
                    //如果缓存中含有该人群id
                    if (TextUtils.equals(crowd,groupId)){//命中
                        localHaveCrowd = true;
                        // The matching entry's own expiry decides the outcome. If it has expired,
                        // the answer waits for a download. Otherwise true is delivered
                        // synchronously on the caller's thread.
                        boolean needUpdate = AugeCommonUtils.isNeedUpdate(expireTime);
                        if (needUpdate){
                            getSingleData(groupId, configGetListner, token);
                        }else{
                            configGetListner.getInCrowd(true);
                        }
                        // Only the first entry whose crowd matches is examined.
                        break;
                    }
                }
                if (! localHaveCrowd){
                    //如果本地缓存没有人群信息，则再次判定一下缓存是否过期
                    boolean needUpdate = AugeCommonUtils.isNeedUpdate(localExpireTime);

                    // The id is not cached, so a download is made only if the overall cache expiry
                    // has passed; otherwise false is answered directly.
                    if (needUpdate){
                        getSingleData(groupId, configGetListner, token);
                    }else{
                        configGetListner.getInCrowd(false);
                    }
                }
            }else{
                //无缓存时。到网络请求，查看数据回调
                getSingleData(groupId, configGetListner, token);
            }
        }

    }

    /*
     *异步接口
     *获取人群信息
     *@param groupIdListIn,需要比对的groupId list
            token,业务方唯一码
            configGetListner，数据获取回调
     */
    public void getAllCrowdIdList(List<String> groupIdListIn, final ConfigGetListener configGetListner, String token){
        // Without a listener there is no way to report a result, so the call is ignored.
        if (null != configGetListner){
            if (null != groupIdListIn && groupIdListIn.size() != 0 && ! TextUtils.isEmpty(token)){
                final List<String> finalResultList = new ArrayList<>();
                final boolean localDataValid = isLocalDataValid();
                if (!localDataValid){
                    //请求网络，获得数据
                    getCrowdIdDataFromServer(groupIdListIn,configGetListner,token);
                }else{
                    // Set when a download has been started, so that the partial cached result is
                    // not also delivered; the listener then receives exactly one answer, from the
                    // download path.
                    boolean isNeedUpdate = false;
                    List<GroupData> localDataList = AugeCache.getDataList("group_data");//本地缓存数据
                    String localExpireTime = AugeCommonUtils.getLocalExpireTime();
                    // While the overall cache is fresh, ids absent from the cache are skipped.
                    // Example: request [a, b], with a cached and unexpired and the overall expiry
                    // fresh, gives the listener [a].
                    for (String crowedIn : groupIdListIn) {
                        boolean GroupIdInLocal = isGroupIdInLocal(crowedIn,localDataList);
                        if (GroupIdInLocal){
                            boolean crowdIdExpired = isCrowdIdExpired(crowedIn,localDataList);
                            if (crowdIdExpired){
                                //过期，需要更新
                                getCrowdIdDataFromServer(groupIdListIn,configGetListner,token);
                                isNeedUpdate = true;
                                break;
                            }else{
                                //没过期，存起来
                                finalResultList.add(crowedIn);
                            }
                        }else{
                            boolean needUpdate = AugeCommonUtils.isNeedUpdate(localExpireTime);
                            if(needUpdate){
                                //缓存整体过期，需要更新
                                isNeedUpdate = true;
                                getCrowdIdDataFromServer(groupIdListIn,configGetListner,token);
                                break;
                            }
                        }
                    }
                    if (!isNeedUpdate){
                        configGetListner.getCrowdList(finalResultList);//返回
                        UserTracerUtils.sendCustomHitMulti(groupIdListIn.toString(),finalResultList.toString(),token);//日志
                    }
                }
            }else{
                // An empty id list or a missing token is answered with null rather than an empty
                // list.
                configGetListner.getCrowdList(null);
            }
        }
    }



    /*
     * 单个人群id获取Config
     */
    private void getSingleData(final String groupId, final ConfigGetListener configGetListner, final String token){
        //如果正在网络请求，将其存入队列
        boolean requesting = AugeDownLoadManager.instance().isRequesting;
        // Callers queued while a download is in flight share its result through
        // dealWIthLocalRequest instead of starting a second request.
        if (requesting){
            HashMap<Object, Object> listnerData = new HashMap<>();
            listnerData.put(mGroupId,groupId);
            listnerData.put(mConfigGetListner,configGetListner);
            listnerData.put(mToken,token);
            singleQueue.add(listnerData);
        }else{//没有则发起网络请求
            AugeDownLoadManager.instance().requestData(new CrowdDataGetListener() {
                @Override
                public void getCrowdData(List<GroupData> crowdGroupList, String expireTime) {
                    // The caller that started the download is answered first; queued callers are
                    // then answered from the same list.
                    compareAndSaveDataSingle(crowdGroupList,groupId,configGetListner,token);//数据比对
                    dealWIthLocalRequest(crowdGroupList);
                }
            });
        }
    }

    /*
     * 人群Id列表获取Config
     */
    private void getCrowdIdDataFromServer(final List<String> groupIdListIn, final ConfigGetListener configGetListner, final String token){
        //如果正在网络请求，将其存入队列
        boolean requesting = AugeDownLoadManager.instance().isRequesting;
        // The same queueing rule as getSingleData, applied to list requests stored in queueList.
        if (requesting){
            HashMap<Object, Object> listnerData = new HashMap<>();
            listnerData.put(mCrowdListIn,groupIdListIn);
            listnerData.put(mConfigGetListner,configGetListner);
            listnerData.put(mToken,token);
            queueList.add(listnerData);
        }else{//没有则发起网络请求
            AugeDownLoadManager.instance().requestData(new CrowdDataGetListener() {
                @Override
                public void getCrowdData(List<GroupData> crowdGroupList, String expireTime) {
                    // The starting caller gets its list before the queues are drained with the
                    // same data.
                    compareAndSaveDataLists(crowdGroupList,groupIdListIn,configGetListner,token);//数据比对
                    dealWIthLocalRequest(crowdGroupList);
                }
            });
        }
    }

    /*
     * 处理获取的数据
     */
    public void dealWIthLocalRequest(List<GroupData> data){
        // Queued callers are answered from this passed-in list, not from AugeCache.
        final List<GroupData> fecthDataList = data;
        // The extra request's callback clears orangeQueue, then answers callers queued while it
        // was in flight.
        if (orangeQueue.size() > 0){
            //再次请求数据后清空该队列
            AugeDownLoadManager.instance().requestData(new CrowdDataGetListener() {
                @Override
                public void getCrowdData(List<GroupData> crowdGroupList, String expireTime) {
                    orangeQueue.clear();
                    dealWIthLocalRequest(crowdGroupList);
                }
            });
        }
        //处理打包数据
        for (HashMap dataMap : singleQueue) {
            // Each queued single request is answered and logged by compareAndSaveDataSingle.
            if (null != dataMap){
                ConfigGetListener localConfigListner = (ConfigGetListener) dataMap.get(mConfigGetListner);
                String localGroupId = (String) dataMap.get(mGroupId);
                String token = (String) dataMap.get(mToken);
                compareAndSaveDataSingle(fecthDataList,localGroupId,localConfigListner,token);
            }
        }
        // The loop above walks a snapshot of the CopyOnWriteArrayList taken when the loop starts;
        // clear then empties the live list.
        singleQueue.clear();
        for (HashMap dataMap : queueList) {
            if (null != dataMap){
                ConfigGetListener localConfigListner = (ConfigGetListener) dataMap.get(mConfigGetListner);
                List<String> localCrowdListIn = (List<String>) dataMap.get(mCrowdListIn);
                String token = (String) dataMap.get(mToken);
                // Each queued list request gets the matched subset of its own id list from the
                // fresh data.
                compareAndSaveDataLists(fecthDataList,localCrowdListIn,localConfigListner,token);
            }
        }
        queueList.clear();
    }

    /*
     * 判断本地缓存数据中是否有该groupId
     */
    private static boolean isGroupIdInLocal(String groupId, List<GroupData> localDataList){
        // Null entries are skipped. A null groupId matches only an entry whose crowd is also null,
        // because that is how TextUtils.equals treats nulls.
        boolean groupIdInLocal = false;
        //检查各种缓存数据
        for (GroupData groupData : localDataList) {
            if (null != groupData){
                String crowd = groupData.getCrowd();
                if (TextUtils.equals(crowd,groupId)){
                    groupIdInLocal = true;
                    break;
                }
            }
        }
        return groupIdInLocal;
    }
    /*
     * 判断本地是否该CrowdId已过期
     */
    private static boolean isCrowdIdExpired(String groupId, List<GroupData> localDataList){
        // Only an expired match counts; if the first match is fresh, the scan continues through
        // later entries for the same crowd.
        boolean isExpired = false;
        for (GroupData groupData : localDataList) {
            if (null != groupData){
                String expireTime = groupData.getExpireTime();
                String crowd = groupData.getCrowd();
                if (TextUtils.equals(crowd,groupId)){
                    boolean needUpdate = AugeCommonUtils.isNeedUpdate(expireTime);
                    if (needUpdate){
                        isExpired = true;
                        break;
                    }
                }
            }
        }
        return isExpired;
    }
    /**
     * 获取该用户进群的人群列表
     */
    private static List<String> getUidAllGroup(List<GroupData> groupDataList, List<String> groupIds) {
        // Results follow the order of groupIds, with one entry per matching GroupData, so
        // duplicates in either list repeat: ids [a] with two data entries for a give [a, a]. It
        // returns an empty list, never null, when either input is null or empty.
        final List<String> gIdList = new ArrayList<>();
        if (null != groupDataList && groupDataList.size() != 0 && null != groupIds && groupIds.size() != 0) {
            for (String inGroupId : groupIds) {
                for (GroupData groupData : groupDataList) {
                    String crowd = groupData.getCrowd();
                    if (null != crowd && TextUtils.equals(crowd,inGroupId)) {
                        gIdList.add(crowd);
                    }
                }
            }
        }
        return gIdList;
    }
    /**
     * 数据存入
     */
    public void saveDataToLocal(List<GroupData> data,String expireTime) {
        //存储数据
        AugeCache.setDataList("group_data",data);
        // The list and its expiry are stored under separate keys; isLocalDataValid reads only the
        // expiry key.
        AugeCache.putCache("group_data_expire_time",expireTime);
    }
    /**
     * Returns false for a null or empty list or a null id; null entries in the list are skipped.
     */
    public static boolean isCrowdIdInCrowdList(List<GroupData> groupDataList,String groupId) {
        boolean result = false;
        if (null != groupDataList && groupDataList.size() != 0 && null != groupId){
            for (GroupData groupDataInner : groupDataList){
                if (null != groupDataInner){
                    String uniCode = groupDataInner.getCrowd();
                    if (TextUtils.equals(groupId, uniCode)){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
    /**
     * 唯一码比对是否在人群数据
     *
     * @param groupDataList，人群数据
     * @param uniCodeGroupId，人群id
     */
    private void compareAndSaveDataSingle(final List<GroupData> groupDataList, String uniCodeGroupId, final ConfigGetListener configGetListner, String token) {
        // The listener is called before logging; the logged hit value is the id on a match and
        // empty otherwise.
        boolean isInCrowd = isCrowdIdInCrowdList(groupDataList, uniCodeGroupId);
        configGetListner.getInCrowd(isInCrowd);
        UserTracerUtils.sendCustomHitSingle(uniCodeGroupId,isInCrowd? uniCodeGroupId:"",token);//日志记录
    }

    /**
     * 群组比较
     *
     * @param groupDataList，人群数据
     * @param groupIds,人群id列表
     */
    private void compareAndSaveDataLists(final List<GroupData> groupDataList, final List<String> groupIds, final ConfigGetListener configGetListner, String token) {
        // uidAllGroup is never null, so the listener always gets a list here; groupIds must be
        // non-null because toString is called on it.
        final List<String> uidAllGroup = getUidAllGroup(groupDataList, groupIds);
        configGetListner.getCrowdList(uidAllGroup);
        UserTracerUtils.sendCustomHitMulti(groupIds.toString(),uidAllGroup.size()==0? "":uidAllGroup.toString(),token);//日志记录
    }

    /**
     * 过期后请求
     */
    private void fetchNewInfo() {
        // No caller waits on this request directly; its result only answers the queued callers in
        // dealWIthLocalRequest.
        AugeDownLoadManager.instance().requestData(new CrowdDataGetListener() {
            @Override
            public void getCrowdData(List<GroupData> crowdGroupList, String expireTime) {
                AugeConfigCenter.instance().dealWIthLocalRequest(crowdGroupList);
            }
        });
    }

    /**
     * Replaces the whole map, and null input just empties it. ConcurrentHashMap rejects null keys
     * and null values, so an entry whose crowd or expire time is null throws a
     * NullPointerException here.
     */
    public void list2MemoMap(List<GroupData> dataList){
        if (null != dataMapMemo){
            dataMapMemo.clear();
            if (null != dataList)
                for (GroupData groupData : dataList) {
                    if (null != groupData)
                        dataMapMemo.put(groupData.getCrowd(),groupData.getExpireTime());
                }
        }
    }
    public  boolean isLocalDataValid(){
        // Defaults to "0" when nothing is stored; AugeCommonUtils.isNeedUpdate decides whether
        // that value counts as expired.
        String expireTime = AugeCache.getCache("group_data_expire_time", "0");//数据过期时间
        boolean needUpdate = AugeCommonUtils.isNeedUpdate(expireTime);//check是否过期
        return !needUpdate;
    }

    /**
     * Holder idiom: the nested class, and with it the instance, is initialized on the first access
     * from instance().
     */
    private static class SingletonHolder {
        private static AugeConfigCenter instance = new AugeConfigCenter();
    }

}
