/*
 * Tracks which geohash cells hold fences and works out how a user's fence membership changed
 * between two location fixes. setGeohashCache loads 5-char geohashes into the second-level set
 * and, when the config flag is on, adds every 6-char child of each one to the third-level set. The
 * find* methods test a phone's geohash, or a list of its prefixes, against those sets. getBehavior
 * compares the fences found for the current point with behaviorCache and sorts them into entered,
 * exited and still-inside lists, which BehaviorWrap carries. clearAll and clearFastIndex swap in
 * fresh collections before the caches are reloaded.
 */
package com.taobao.geofence.service.index;

import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.service.FenceConstants;
import com.taobao.geofence.util.FenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：缓存电子围栏
 */
public abstract class AbstractFenceIndex implements FenceConstants,FenceFastIndex  {

    //缓存当前定位点的围栏结果
    protected List<FenceDataDO> behaviorCache = new ArrayList<FenceDataDO>();
    //缓存geohash 快速索引
    protected Set<String> firstLevelGeoHashCache = new HashSet<String>();
    //缓存geohash 5位基础索引
    protected Set<String> secondLevelGeoHashCache = new HashSet<String>();
    //缓存由5位geohash扩展出的6位索引
    protected Set<String> thirdLevelGeoHashCache = new HashSet<String>();

    /**
     * Returns the live list, not a copy, so a caller that edits it changes the baseline the next
     * getBehavior call compares against.
     */
    @Override
    public List<FenceDataDO> getBehaviorCache() {
        return behaviorCache;
    }

    /**
     * Stores the reference as given; the next getBehavior treats this list as the fences the user
     * was previously inside.
     */
    @Override
    public void setBehaviorCache(List<FenceDataDO> behaviorCache) {
        this.behaviorCache = behaviorCache;
    }

    /**
     * Tests against the expanded 6-char set, which only has content if setGeohashCache ran while
     * the third-level config flag was on.
     */
    @Override
    public boolean findFineFenceFirstLevel(Collection<String> geohashList){
        return findGeohashCache(thirdLevelGeoHashCache, geohashList);
    }

    @Override
    public boolean findFineFenceCurrentLevel(String geohash){
        return thirdLevelGeoHashCache.contains(geohash);
    }

    /**
     * This method and findFenceSecondLevel both test the 5-char set, so they return the same
     * result for the same list.
     */
    @Override
    public boolean findFenceFirstLevel(Collection<String> geohashList){
        return findGeohashCache(secondLevelGeoHashCache, geohashList);
    }

    @Override
    public boolean findFenceSecondLevel(Collection<String> geohashList){
        return findGeohashCache(secondLevelGeoHashCache, geohashList);
    }

    @Override
    public boolean findFenceCurrentLevel(String geohash){
        return secondLevelGeoHashCache.contains(geohash);
    }
    
    /* (non-Javadoc)
     * @see com.taobao.geofence.service.index.FenceFastIndex#getBehavior(java.util.List)
     */
    @Override
    public BehaviorWrap getBehavior(List<FenceDataDO> curFenceDateDOList) {
        return getFenceBehavior(curFenceDateDOList, behaviorCache);
    }

    /**
     * 功能描述:判断geohash列表中是否有任一geohash存在于cache中
     * @param geoHashCache cache
     * @param geohashList geohash 字符串 
     * */
    private boolean findGeohashCache(Set<String> geoHashCache, Collection<String> geohashList){
        // Stays false for a null or empty list and stops scanning at the first geohash found in
        // the set.
        boolean flag = false;
        if(geohashList != null && !geohashList.isEmpty()){
            for(String geohash : geohashList){
                if(geoHashCache.contains(geohash)){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 功能描述:清空所有缓存,用于重新数据初始化
     * */
    protected void clearAll(){
        // A new list replaces the old one instead of clearing it, so a list handed out earlier by
        // getBehaviorCache keeps its contents.
        clearFastIndex();
        behaviorCache = new ArrayList<FenceDataDO>();
    }

    /**
     * 功能描述:向FiveWeb缓存中添加原始5位Geohash数据,可根据配置项，进行Geohash5位到6位扩展
     * */
    protected void setGeohashCache(Set<String> geohash5Set){
        // Null or empty input leaves every set unchanged.
        if(geohash5Set == null || geohash5Set.isEmpty()){
            return;
        }
        //原始数据
        secondLevelGeoHashCache.addAll(geohash5Set);
        //扩展到6位
        if(FenceConfigParams.getInstance().isOpenGeohashThirdCache()){
            for(String geohash5 : geohash5Set){
                if(geohash5 != null && geohash5.length() == 5){
                    setFiveGeohashToThirdCache(geohash5);
                }
            }
        }
    }

    /**
     * 功能描述:将5位geohash扩展到6位,用于FiveWeb索引初始化，不含电子围栏id
     * @param geohash 5位geohash
     * */
    private void setFiveGeohashToThirdCache(String geohash){
        // For "wx4g0" this adds "wx4g0" plus each char of BASE32_CHARS, so any 6-char geohash
        // whose 5-char prefix was loaded matches findFineFenceCurrentLevel.
        for (char c : BASE32_CHARS) {
            thirdLevelGeoHashCache.add(geohash + c);
        }
    }

    /**
     * 功能描述:清空三层Geohash快速索引
     * */
    protected void clearFastIndex() {
        // Fresh sets replace the old ones, including the first-level set, so any reference to the
        // previous sets keeps its old contents.
        firstLevelGeoHashCache = new HashSet<String>();
        secondLevelGeoHashCache = new HashSet<String>();
        thirdLevelGeoHashCache = new HashSet<String>();
    }
    
    /**
     * 功能描述:方便日志输出
     */
    public static String printFindGeohashFenceList(List<String> geo5, List<String> geo6,
                List<String> geo7, List<String> geo8, String geohash) {
        // For geohash "abc" and geo5 ["1"] with the other lists null, the output is
        // "...geohash=abc;five geohash={fenceId=[1;];};six geohash={null;};..." and so on through
        // eight.
        StringBuilder stringBuilder = new StringBuilder(40);
        stringBuilder.append("[findGeohashFenceList] fence location match success,geohash=").append(geohash); 
        stringBuilder.append(";");
        stringBuilder.append("five geohash=").append("{").append(AbstractFenceIndex.getFenceId(geo5)).append(";").append("}");
        stringBuilder.append(";");
        stringBuilder.append("six geohash=").append("{").append(AbstractFenceIndex.getFenceId(geo6)).append(";").append("}");
        stringBuilder.append(";");
        stringBuilder.append("seven geohash=").append("{").append(AbstractFenceIndex.getFenceId(geo7)).append(";").append("}");
        stringBuilder.append(";");
        stringBuilder.append("eight geohash=").append("{").append(AbstractFenceIndex.getFenceId(geo8)).append(";").append("}");
        stringBuilder.append(";");
        return stringBuilder.toString();
    }
    
    public static String getFenceId(List<String> fenceIdList){
        StringBuilder stringBuilder = new StringBuilder(10);
        // A null or empty list prints as the text "null" so the log line keeps its shape.
        if(fenceIdList == null || fenceIdList.isEmpty()){
            stringBuilder.append("null");
            return stringBuilder.toString();
        }
        for(String fenceId : fenceIdList){
            stringBuilder.append("fenceId=");
            stringBuilder.append("[").append(fenceId).append(";").append("]");
        }
        return stringBuilder.toString();
    }
    
    /**
     * 功能描述: 根据当前围栏和以前已经缓存的围栏求出进入、退出以及仍在内的围栏结果
     * @param curFenceDateDOList 当前所在的围栏
     * @param fenceDataDOBrain 之前缓存的围栏
     * @return 分别包含进入、退出、仍在内围栏数据的BehaviorWrap, 来区分行为
     * */
    protected BehaviorWrap getFenceBehavior(List<FenceDataDO> curFenceDateDOList, List<FenceDataDO> fenceDataDOBrain){

        BehaviorWrap behaviorWrap = null;

        // With no earlier fences, every current fence counts as entered; the current list is
        // passed as is, so it may itself be null.
        if(fenceDataDOBrain == null || fenceDataDOBrain.isEmpty()){
            //原始数据为空
            behaviorWrap = new BehaviorWrap(curFenceDateDOList, null, null);
            return behaviorWrap;
        }

        // With no current fences, every cached fence counts as exited.
        if(curFenceDateDOList == null || curFenceDateDOList.isEmpty()){
            //当前数据为空，原始数据全都是退围栏数据
            behaviorWrap = new BehaviorWrap(null, fenceDataDOBrain, null);
            return behaviorWrap;
        }

        List<FenceDataDO> entryList = null;
        List<FenceDataDO> exitList = null;
        List<FenceDataDO> insideList = null;

        // Both directions are checked by testing getId() against these maps, so fences are matched
        // by id, not by object identity.
        Map<String, FenceDataDO> curMap = FenceUtil.listToMap(curFenceDateDOList);
        Map<String, FenceDataDO> brainMap = FenceUtil.listToMap(fenceDataDOBrain);

        //循环找进入围栏，已经在围栏里面
        for(FenceDataDO fenceDateDO : curFenceDateDOList){
            if(brainMap.containsKey(fenceDateDO.getId())){
                if(insideList == null){
                    insideList = new ArrayList<FenceDataDO>();
                }
                insideList.add(fenceDateDO);
            } else {
                if(entryList ==null){
                    entryList = new ArrayList<FenceDataDO>();
                }
                entryList.add(fenceDateDO);
            }
        }
        //循环找退围栏
        for(FenceDataDO fenceDateDO : fenceDataDOBrain){
            if(!curMap.containsKey(fenceDateDO.getId())){
                if(exitList == null){
                    exitList = new ArrayList<FenceDataDO>();
                }
                exitList.add(fenceDateDO);
            }
        }

        // A list with no members stays null rather than empty, so callers must null-check each
        // getter.
        behaviorWrap = new BehaviorWrap(entryList, exitList, insideList);

        return behaviorWrap;
    }

    /**
     * 类描述：用户行为
     */
    public class BehaviorWrap {
        /**
         * BehaviorWrap is a non-static inner class, so each instance is tied to an enclosing
         * index. Any of these lists may be null.
         */
        private List<FenceDataDO> entryArray = null;    //用户这次进入围栏
        private List<FenceDataDO> exitArray = null;        //用户这次退出围栏        
        private List<FenceDataDO> insideArray = null;   //用户本次在围栏内

        /**
         * 
         * @param entryArray        用户这次进入围栏
         * @param exitArray            用户这次退出围栏
         * @param insideArray          本次在围栏内
         */
        public BehaviorWrap(List<FenceDataDO> entryArray, List<FenceDataDO> exitArray, List<FenceDataDO> insideArray) {
            this.entryArray = entryArray;
            this.exitArray = exitArray;
            this.insideArray = insideArray;
        }

        public List<FenceDataDO> getEntryArray() {
            return entryArray;
        }

        public List<FenceDataDO> getExitArray() {
            return exitArray;
        }

        public List<FenceDataDO> getInsideArray() {
            return insideArray;
        }
        
        /**
         * Lists that are null or empty are skipped, and the order is entry, inside, exit. Entry
         * [A] alone gives "BehaviorWrap[entryArray{A;},]".
         */
        public String toMessage(){
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("BehaviorWrap").append("[");
            if(entryArray != null && !entryArray.isEmpty()){
                sBuilder.append("entryArray").append("{");
                for(FenceDataDO fenceDataDO : entryArray){
                    sBuilder.append(fenceDataDO.getId()).append(";");
                }
                sBuilder.append("}").append(",");
            }
            if(insideArray != null && !insideArray.isEmpty()){
                sBuilder.append("insideArray").append("{");
                for(FenceDataDO fenceDataDO : insideArray){
                    sBuilder.append(fenceDataDO.getId()).append(";");
                }
                sBuilder.append("}").append(",");
            }
            if(exitArray != null && !exitArray.isEmpty()){
                sBuilder.append("exitArray").append("{");
                for(FenceDataDO fenceDataDO : exitArray){
                    sBuilder.append(fenceDataDO.getId()).append(";");
                }
                sBuilder.append("}").append(",");
            }
            sBuilder.append("]");
            
            return sBuilder.toString();
        }

        @Override
        public String toString() {
            // Prints the full element objects through List.toString, unlike toMessage, which
            // prints only ids.
            return "BehaviorWrap [entryArray=" + entryArray + ", exitArray="
                    + exitArray + ", insideArray=" + insideArray + "]";
        }
        
    }

}
