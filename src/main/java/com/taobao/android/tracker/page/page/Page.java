/*
 * Holds one page's tracking configuration and turns a Weex-rendered View into a TrackerInfo for
 * click or exposure events. update parses a config string into intercept settings and a rule
 * script. The intercept settings fill the spm fields and index each Point by its selector into
 * lookup maps. The rule script goes to the Engine that init creates. getTrackerInfoFromView
 * matches the view against those maps; for clicks it also tries the nearest matching ancestor. It
 * then builds spm parts, page name and argument maps from the Point and the view's attributes, and
 * values from updateGlobalData override the configured spmA, spmB and page name.
 */
package com.taobao.android.tracker.page.page;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.tracker.DynamicTracker;
import com.taobao.android.tracker.engine.Engine;
import com.taobao.android.tracker.manager.DTWeexManager;
import com.taobao.android.tracker.model.common.TrackerInfo;
import com.taobao.android.tracker.page.page.data.AttrArg;
import com.taobao.android.tracker.page.page.data.ConfData;
import com.taobao.android.tracker.page.page.data.Intercepts;
import com.taobao.android.tracker.page.page.data.Point;
import com.taobao.android.tracker.util.BaseUtil;
import com.taobao.android.tracker.util.SpmUtil;
import com.taobao.android.tracker.util.TrackerType;
import com.taobao.android.tracker.util.TrackerUtil;
import com.taobao.android.tracker.util.WeexUtil;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lookup maps only grow: each update adds or overwrites entries and nothing clears them, so
 * points from earlier configs stay matchable.
 */
public class Page {
    /**
     * Passed to String.split as a regex, hence the escaped dot; splitting '.card.item' gives an
     * empty first token, which arrayToClassArray drops before putting the dot back on each name.
     */
    private static final String SEPARATOR_FOR_SAME_LEVEL_CLASS = "\\.";
    /**
     * Splits a data-tracker selector of the form 'parent:child'; only the first two parts are
     * used, and a selector without a colon is indexed as a single level.
     */
    private static final String SEPARATOR_FOR_PARENT_CHILD_DATA_TRACKER = ":";
    /**
     * Separates the parent and child class groups in a selector like '.list .item', and also
     * splits a view's own class attribute into names.
     */
    private static final String SEPARATOR_FOR_PARENT_CHILD_CLASS = " ";

    private String spmA;
    private String spmB;
    private boolean enabled;
    private String logkey;
    private Engine mEngine;
    private boolean mConfigInit=false;

    //生效点击区域
    private Map<String, Point> mListById=new HashMap();
    /**
     * mListById above keys by the full '#id' selector. This map keys single-level data-tracker
     * values, and every selector without a colon lands here, including ones that start with '#' or
     * '.'.
     */
    private Map<String, Point> mListByDataTracker=new HashMap();
    /**
     * Keyed first by the child's data-tracker value, then by the parent's, so a lookup starts from
     * the view's own value and then walks its ancestors.
     */
    private Map<String,Map<String,Point>> mListByParentAndChildDataTracker=new HashMap();
    /**
     * String[] keys hash by identity, so the class maps are never read with get; lookups iterate
     * the entries and compare contents (getValueFromMap, getValueByClass).
     */
    private Map<String[],Point> mListByCLASS=new HashMap();
    /**
     * Maps a child class array to a map of parent class array to point, for two-level class
     * selectors.
     */
    private Map<String[],Map<String[],Point>> mListByParentAndChildClass=new HashMap();
    private boolean needExposureBackView = true;
    private boolean enableMatchKey=false;
    private boolean enableImmediateCommit=false;
    public void init() {
        initScript();
    }
    public void unInit() {
        unInitScript();
    }
    /**
     * Intercepts are applied before the rule script. The script only reaches the engine if init()
     * ran first, because loadScript does nothing while mEngine is null. mConfigInit stays false
     * when parsing yields null.
     */
    public void update(String param){
        ConfData conf=BaseUtil.stringToObject(param,ConfData.class);
        if(conf!=null){
            initIntercept(conf.getIntercept());
            initRule(conf.getRule());
            mConfigInit=true;
        }
    }
    public boolean isConfigInit(){
        return mConfigInit;
    }
    /**
     * Joins the point's spmD with the view's 'index' attribute through SpmUtil.connectString, or
     * with 'data-point-index' when 'index' is empty; the view lookup runs even when point is null.
     */
    private String getExtendSpmD(Point point, View view) {
        String spmDRes = null;
        if (point != null) {
            spmDRes = point.getSpmD();
        }
        String index = WeexUtil.getViewAttr(view, "index", true);
        if (TextUtils.isEmpty(index)) {
            index = WeexUtil.getViewAttr(view, "data-point-index", true);
        }
        return SpmUtil.connectString(spmDRes, index);
    }

    /**
     * Reads each AttrArg's attribute from the view and stores it under its commit key. Null
     * entries and pairs with an empty key or value are skipped, and a repeated commit key keeps
     * the later value. The result is never null and is empty when args is null.
     */
    private Map<String, String> makeArgs(@Nullable List<AttrArg> args, View view) {
        Map<String,String> argsRet=new HashMap<String,String>();
        if (args != null) {
            int size=args.size();
            for (int i=0;i<size;i++) {
                AttrArg child = args.get(i);
                if (child != null) {
                    String attrValue = getAttrValue(view, child);
                    String commitKey=child.getCommitKey();
                    if(!TextUtils.isEmpty(commitKey)&&!TextUtils.isEmpty(attrValue)){
                        argsRet.put(commitKey, attrValue);
                    }
                }
            }
        }
        return argsRet;
    }

    private Map<String, String> makeAttrArgs(Point point,View view) {
            List<AttrArg> attrArgs = point.getAttrArgs();
            return makeArgs(attrArgs,view);
    }

    private Map<String, String> makeClickArgs(Point point,View view) {
        List<AttrArg> attrArgs = point.getClickAttrArgs();
        return makeArgs(attrArgs,view);
    }

    private Map<String, String> makeJumpArgs(Point point,View view) {
        List<AttrArg> attrArgs = point.getJumpAttrArgs();
        return makeArgs(attrArgs,view);
    }

    private Map<String, String> makeExposureArgs(Point point,View view) {

        List<AttrArg> attrArgs = point.getExpourseAttrArgs();
        return makeArgs(attrArgs,view);
    }

    /**
     * Parses the point's customArgs string with BaseUtil.stringToMap; the caller tolerates a null
     * result.
     */
    public Map<String, String> makeCustomArgs(Point point) {
        String customArgs=point.getCustomArgs();
        Map<String, String> customArgsRet=BaseUtil.stringToMap(customArgs);
        return customArgsRet;
    }

    /**
     * Passes the AttrArg's recursive flag to WeexUtil.getViewAttr unchanged; returns null for a
     * null child.
     */
    private String getAttrValue(View view, AttrArg child) {
        String strRet=null;
        if (child != null) {
            String attrName=child.getAttrName();
            boolean recursive=child.isRecursive();
            strRet=WeexUtil.getViewAttr(view,attrName,recursive);
        }
        return strRet;
    }

    /**
     * Builds a parameter map holding the view under the key 'this', or an empty map for a null
     * view.
     */
    private Map<String, Object> makeRuleParams(View view) {
        Map<String ,Object> map=new HashMap<String,Object>();
        if (view != null) {
            map.put("this", view);
        }
        return map;
    }

    /**
     * Creates the engine once; later init calls reuse the existing instance.
     */
    private void initScript() {
        if (mEngine == null) {
            mEngine = new Engine();
            mEngine.init();
        }
    }

    /**
     * The engine reference is kept after unInit, so a following init() does not build a new
     * Engine.
     */
    private void unInitScript() {
        if (mEngine != null) {
            mEngine.unInit();
        }
    }

    private void loadScript(String script) {
        if (mEngine != null) {
            mEngine.load(script);
        }
    }

    /**
     * A null parse result leaves every setting unchanged, since updateParams ignores null.
     */
    private void initIntercept(String interceptContent) {
        Intercepts interceptInfo=BaseUtil.stringToObject(interceptContent,Intercepts.class);
        updateParams(interceptInfo);
    }

    private void initRule(String ruleContent) {
        loadScript(ruleContent);
    }

    /**
     * setEnableMatchKey must run before updatePoints, because updatePointMap reads enableMatchKey
     * to decide whether '#' and '.' selectors are indexed.
     */
    private void updateParams(Intercepts data) {
        if (data != null) {
            setSpmA(data.getSpmA());
            setSpmB(data.getSpmB());
            setEnableMatchKey(data.getEnableMatchKey());
            setEnableImmediateCommit(data.getEnableImmediateCommit());
            updatePoints(data.getPoints());
            setEnabled(data.getEnabled());
            setLogkey(data.getLogkey());
            setNeedExposureBackView(data.isNeedExposureBackView());
        }
    }

    public String getSpmA() {
        return spmA;
    }

    public void setSpmA(String spmA) {
        this.spmA = spmA;
    }
    public boolean isNeedExposureBackView() {
        return needExposureBackView;
    }

    public void setNeedExposureBackView(boolean needExposureBackView) {
        this.needExposureBackView = needExposureBackView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSpmB() {
        return spmB;
    }

    private String globalSpmB;
    private String globalSpmA;
    /**
     * Priority order: the spmB from updateGlobalData, then the point's spmB, then the configured
     * page spmB; empty strings count as absent.
     */
    public String getExtendSpmB(Point point,String url) {
        if(!TextUtils.isEmpty(globalSpmB)){
            return globalSpmB;
        }
        if(point!=null&&!TextUtils.isEmpty(point.getSpmB())){
            return point.getSpmB();
        }
        return spmB;
    }
    /**
     * A non-empty global spmA from updateGlobalData wins over the configured one.
     */
    public String getExtendSpmA() {
        if(!TextUtils.isEmpty(globalSpmA)){
            return globalSpmA;
        }
        return spmA;
    }

    public void setSpmB(String spmB) {
        this.spmB = spmB;
    }

    public String getLogkey() {
        return logkey;
    }

    public void setLogkey(String logkey) {
        this.logkey = logkey;
    }

    /**
     * Null points are skipped; the rest are indexed in list order, so a later point with the same
     * selector replaces an earlier one in the string-keyed maps.
     */
    private void updatePoints(List<Point> lists) {
        if (lists != null) {
            int size=lists.size();
            for (int i = 0; i < size; i++) {
                Point child=lists.get(i);
                if(child!=null){
                    updatePointMap(child);
                }
            }
        }
    }
    /**
     * Takes the first non-empty value of the point's arg1, the point's logkey and the page logkey.
     * When all are empty or point is null, it falls back to an spm built from spmA, spmB and spmC
     * with an empty spmD.
     */
    public String makeArg1(Point point,String keyUrl,View view){
        String strAgr1=null;
        if(point!=null){
            if(!TextUtils.isEmpty(point.getArg1())){
                strAgr1=point.getArg1();
            }else if(!TextUtils.isEmpty(point.getLogkey())){
                strAgr1=point.getLogkey();
            }else{
                strAgr1=getLogkey();
            }
        }
        if(TextUtils.isEmpty(strAgr1)){
            strAgr1=SpmUtil.makeSpm(getExtendSpmA(),getExtendSpmB(point,keyUrl),getSpmC(point,view),"");
        }
        return strAgr1;
    }
    private void updatePointMap(Point point) {
        if (point != null) {
            String selector=point.getSelector();
            // Example: 'list:item' gives ['list','item'] and is stored as item -> {list -> point};
            // a plain 'item' goes to mListByDataTracker.
            String[] strArray= valueToArray(selector,SEPARATOR_FOR_PARENT_CHILD_DATA_TRACKER);
            if(strArray!=null&&strArray.length>0){
                if(strArray.length>1){
                    //父查询子的情况
                    if(!TextUtils.isEmpty(strArray[0])&&!TextUtils.isEmpty(strArray[1])){
                        // A child value seen before keeps its parent map, so several parents can
                        // share one child.
                        if(mListByParentAndChildDataTracker.get(strArray[1])!=null){
                            mListByParentAndChildDataTracker.get(strArray[1]).put(strArray[0],point);
                        }else{
                            Map<String, Point> parentMap=new HashMap<String, Point>();
                            parentMap.put(strArray[0],point);
                            mListByParentAndChildDataTracker.put(strArray[1],parentMap);
                        }

                    }
                }else{
                    if(!TextUtils.isEmpty(strArray[0])){
                        //只有一层查询
                        mListByDataTracker.put(strArray[0],point);
                    }
                }
            }
            // Id and class indexing needs both the manager's switch and this page's enableMatchKey
            // flag.
            DTWeexManager weexManager=DynamicTracker.instance().getWeexManager();
            if(weexManager!=null&&weexManager.enableConfigMatchKey()) {
                if (enableMatchKey) {
                    String match = point.getSelector();
                    if (!TextUtils.isEmpty(match)) {
                        //Id
                        if (match.startsWith("#")) {
                            // A bare '#' is ignored; the key keeps its '#' prefix to line up with
                            // the '#'+id lookup in getpointFromView.
                            if(match.length()>1){
                                mListById.put(match, point);
                            }
                        }//CLASS
                        else if (match.startsWith(".")) {
                            if(match.length()>1) {
                                // Example: '.list.big .item' splits on the space into '.list.big'
                                // and '.item', which become ['.list','.big'] and ['.item']; only
                                // the first two space-separated groups are used.
                                String[] classArray = valueToArray(match, SEPARATOR_FOR_PARENT_CHILD_CLASS);
                                if (classArray == null || classArray.length == 0) {

                                } else if (classArray.length > 1) {
                                    //父查询子的情况  两层嵌套关系
                                    String[] parentClassArray = arrayToClassArray(valueToArray(classArray[0], SEPARATOR_FOR_SAME_LEVEL_CLASS));
                                    String[] childClassArray = arrayToClassArray(valueToArray(classArray[1], SEPARATOR_FOR_SAME_LEVEL_CLASS));
                                    if (childClassArray != null && parentClassArray != null) {
                                        // Looked up by content with Arrays.equals, since a freshly
                                        // built array never equals an existing key under
                                        // HashMap.get.
                                        Map map = getValueFromMap(childClassArray, mListByParentAndChildClass);
                                        if (map != null) {
                                            map.put(parentClassArray, point);
                                        } else {
                                            Map<String[], Point> parentMap = new HashMap<String[], Point>();
                                            parentMap.put(parentClassArray, point);
                                            mListByParentAndChildClass.put(childClassArray, parentMap);
                                        }
                                    }
                                } else {
                                    //只有一层查询 class
                                    String[] childClassArray = arrayToClassArray(valueToArray(classArray[0], SEPARATOR_FOR_SAME_LEVEL_CLASS));
                                    if (childClassArray != null) {
                                        mListByCLASS.put(childClassArray, point);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the inner map whose key array equals the given one element by element and in order,
     * or null for an empty array or map.
     */
    private Map getValueFromMap(String[] array,Map<String[], Map<String[],Point>> map){
        if(array==null||array.length==0||map==null||map.size()==0){
            return null;
        }
        Map retmap=null;
        Iterator<Map.Entry<String[], Map<String[],Point>>> it=map.entrySet().iterator();
        while(it!=null&&it.hasNext()){
            Map.Entry<String[], Map<String[],Point>> entry=it.next();
            String[] matchClassArray=entry.getKey();
            if(matchClassArray!=null&&matchClassArray.length>0){
                if(Arrays.equals(matchClassArray,array)) {
                    retmap=entry.getValue();
                    break;
                }
            }
        }
        return retmap;
    }
    /**
     * Drops empty tokens and puts '.' in front of each name, so ['', 'a', 'b'] becomes ['.a',
     * '.b']; returns null when nothing is left.
     */
    private String[] arrayToClassArray(String[] array){
        String[] ss=null;
        if(array!=null&&array.length>0){
            List<String> list=new ArrayList<String>();
            for(int i=0;i<array.length;i++){
                if(!TextUtils.isEmpty(array[i])){
                    list.add("."+array[i]);
                }
            }
            if(list.size()>0){
                ss=list.toArray(new String[list.size()]);
            }
        }
        return ss;
    }
    public TrackerInfo getTrackerInfoFromView(View view,String keyUrl,TrackerType trackerType){
        TrackerInfo trackerInfo=getTrackerInfoByConfig(view,keyUrl,trackerType);

        return trackerInfo;
    }
    /**
     * Only click and exposure types resolve a point; any other type or null yields null. Click
     * matching walks up through ancestors, while exposure matching looks at the view itself only.
     */
    private TrackerInfo getTrackerInfoByConfig(View view,String keyUrl,TrackerType trackerType) {
        TrackerInfo trackerInfo = null;
        Point point=null;
        if(trackerType!=null&&trackerType==TrackerType.TrackerType_Click){
            point=getRealClickPointFromView(view,trackerType);
        }else if(trackerType!=null&&trackerType==TrackerType.TrackerType_Exposure){
            point=getpointFromView(view,trackerType);
        }
        if (point!=null) {
            trackerInfo=new TrackerInfo();
            // blockId is arg1 from makeArg1, which may itself be an spm when neither arg1 nor any
            // logkey is configured.
            trackerInfo.blockId=makeMatchBlock(point,keyUrl, view);
            trackerInfo.spmA=getExtendSpmA();
            trackerInfo.spmB=getExtendSpmB(point,keyUrl);
            trackerInfo.spmC=getSpmC(point,view);
            trackerInfo.spmD=getExtendSpmD(point, view);
            trackerInfo.pageName=getExtendPageName(point);
            trackerInfo.trackerType=point.getTrackerType();
            Map<String, String> clickArgs = makeClickArgs(point,view);
            Map<String, String> jumpArgs = makeJumpArgs(point,view);
            Map<String, String> exposureArgs = makeExposureArgs(point,view);
            trackerInfo.clickArgs=clickArgs;
            trackerInfo.jumpArgs=jumpArgs;
            trackerInfo.exposureArgs=exposureArgs;
            // Custom args go in first and attribute args overwrite them on equal keys; the spm
            // entry is written last and wins over both.
            Map<String,String> args=new HashMap<String, String>();
            Map<String, String> attrArgs = makeAttrArgs(point,view);
            Map<String, String> customArgs = makeCustomArgs(point);
            if(customArgs!=null){
                args.putAll(customArgs);
            }
            if(attrArgs!=null){
                args.putAll(attrArgs);
            }
            String spmKey="spm";
            // A click whose point has a jumpSpmKey stores the spm under that key instead of 'spm'.
            if(trackerType!=null&&trackerType==TrackerType.TrackerType_Click&&!TextUtils.isEmpty(point.getJumpSpmKey())){
                spmKey=point.getJumpSpmKey();
            }
            // Built from the trackerInfo fields set above, so it must come after spmA through spmD
            // are assigned.
            String spm=SpmUtil.makeSpmByTrackerInfo(trackerInfo);
            if(!TextUtils.isEmpty(spm)&&!TextUtils.isEmpty(spmKey)){
                args.put(spmKey,spm);
            }
            trackerInfo.args=args;
        }
        return trackerInfo;
    }
    /**
     * Tries, in order: the exact data-tracker value, then parent:child data-tracker up the
     * component chain. When the view enables it, it then tries '#id', single-level class and
     * parent-child class. Each match is checked against trackerType before an early return.
     */
    private Point getpointFromView(View view,TrackerType trackerType){
        Point point=null;
        if(view==null){
            return point;
        }
        String childDataTrackerMatch=WeexUtil.getViewAttrsFromKey(view,"data-tracker");
        if(!TextUtils.isEmpty(childDataTrackerMatch)) {
            point = mListByDataTracker.get(childDataTrackerMatch);
            if(point!=null){
                if(TrackerUtil.checkTrackerTypeValid(trackerType,point.getTrackerType())){
                    return point;
                }
            }
        }
        // Runs even when the view has no data-tracker value; the traversal then returns null at
        // once.
        point=traversalTrackerInfoByParentDataTracker(view,childDataTrackerMatch,"data-tracker",mListByParentAndChildDataTracker);
        if(point!=null&&TrackerUtil.checkTrackerTypeValid(trackerType,point.getTrackerType())){
            return point;
        }
        // view tag flagging that id/class matching is enabled for this view
        Object enableMatchKey=view.getTag(-1091012);
        if(enableMatchKey instanceof Boolean&&(Boolean)enableMatchKey){
            String idMatch=WeexUtil.getViewAttrsFromKey(view,"id");
            if(!TextUtils.isEmpty(idMatch)){
                point=mListById.get("#"+idMatch);
                if(point!=null){
                    if(TrackerUtil.checkTrackerTypeValid(trackerType,point.getTrackerType())){
                        return point;
                    }
                }
            }
            // The view's class attribute is split on spaces into bare names such as
            // ['card','item'], while config arrays hold '.card'; arrayhasItem bridges the two
            // forms.
            String[] childClassMatchArray=valueToArray(WeexUtil.getViewAttrsFromKey(view,"class"),SEPARATOR_FOR_PARENT_CHILD_CLASS);
            if(childClassMatchArray!=null){
                point=(Point)getValueByClass(childClassMatchArray,mListByCLASS);
                if(point!=null){
                    if(TrackerUtil.checkTrackerTypeValid(trackerType,point.getTrackerType())){
                        return point;
                    }
                }
            }
            // childClassMatchArray may be null here, in which case the traversal returns null.
            point=traversalTrackerInfoByParentClass(view,childClassMatchArray,"class",mListByParentAndChildClass);
            if(point!=null&&TrackerUtil.checkTrackerTypeValid(trackerType,point.getTrackerType())){
                return point;
            }
        }
        return point;
    }
    /**
     * Walks from the view up through WeexUtil.getParentFromView until a point of a valid type
     * turns up, so a tap on a nested element reports its nearest configured ancestor. Returns null
     * when the chain ends without one.
     */
    private Point getRealClickPointFromView(View view,TrackerType trackerType){
        if(view==null){
            return null;
        }
        View vTemp=view;
        Point point=null;
        while(vTemp!=null){
            Point pTemp=getpointFromView(vTemp,trackerType);
            if(pTemp!=null){
                if(TrackerUtil.checkTrackerTypeValid(trackerType,pTemp.getTrackerType())){
                    point=pTemp;
                    break;
                }
            }
            vTemp=WeexUtil.getParentFromView(vTemp);
        }
        return point;
    }
    /**
     * A config entry matches when each of its class names is among the view's classes, so
     * ['.card'] matches a view with classes 'card item'. Iteration does not stop at a match, so
     * with several matches the last one in the map's iteration order is returned.
     */
    private Object getValueByClass(String[] viewClassArray,Map map){
        Object o=null;
        if(viewClassArray!=null&&map!=null){
            Iterator<Map.Entry<String[], Object>> it=map.entrySet().iterator();
            while(it!=null&&it.hasNext()){
                Map.Entry<String[],Object> entry=it.next();
                String[] matchClassArray=entry.getKey();
                int matchCount=0;
                // Counting stops at the first missing name, so matchCount equals the key length
                // only for a full match.
                for(int i=0;i<matchClassArray.length;i++){
                    if(arrayhasItem(viewClassArray,matchClassArray[i])){
                        matchCount++;
                    }else{
                        break;
                    }
                }
                if(matchCount==matchClassArray.length){
                    o=entry.getValue();
                }
            }
        }
        return o;
    }
    /**
     * Config names carry a leading '.' and view names do not, so each view name gets the dot
     * before comparing.
     */
    private boolean arrayhasItem(String[] arr,String value){
        if(arr!=null&&!TextUtils.isEmpty(value)){
            for(String s:arr){
                if(("."+s).equals(value)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns null for empty input; otherwise String.split rules apply, which drop trailing empty
     * tokens but keep leading ones.
     */
    private String[] valueToArray(String classMatch,String regularExpression){
        String[] ss=null;
        if(!TextUtils.isEmpty(classMatch)&&!TextUtils.isEmpty(regularExpression)) {
            ss=classMatch.split(regularExpression);
        }
        return ss;
    }
    /**
     * Finds the parent map for the view's own data-tracker value, then walks the Weex component
     * chain starting at the view's own component. It returns the point of the first component
     * whose data-tracker value is a registered parent. Example: selector 'list:item' matches a
     * view tagged 'item' below a component tagged 'list'.
     */
    private Point traversalTrackerInfoByParentDataTracker(View view,String childClass,String selectAttr,Map<String,Map<String,Point>> list){
        Point point=null;
        if(TextUtils.isEmpty(childClass)||TextUtils.isEmpty(selectAttr)||list==null){

        }else{
            WXComponent component= WeexUtil.getWXComponentFromView(view);
            Map<String, Point> parentPointMap=list.get(childClass);
            if(parentPointMap==null||parentPointMap.size()==0){
                return null;
            }
            while(component!=null){
                String parentClass=null;
                WXAttr attr=WeexUtil.getAttrsFromWXComponent(component);
                if(attr!=null){
                    parentClass=WeexUtil.getStringFromAttr(attr,selectAttr);
                }
                if(!TextUtils.isEmpty(parentClass)){
                    if(parentPointMap.containsKey(parentClass)){
                        point = parentPointMap.get(parentClass);
                        break;
                    }
                }
                component = component.getParent();
            }
        }
        return point;
    }
    /**
     * Same walk as the data-tracker version, but the child's classes and each component's classes
     * are matched as subsets through getValueByClass, so a component with classes 'list big'
     * satisfies a parent selector '.list'.
     */
    private Point traversalTrackerInfoByParentClass(View view,String[] childClass,String selectAttr,Map<String[],Map<String[],Point>> list){
        Point point=null;
        if(childClass==null||TextUtils.isEmpty(selectAttr)||list==null){

        }else{
            WXComponent component= WeexUtil.getWXComponentFromView(view);
            Map<String[], Point> parentPointMap=(Map<String[], Point>) getValueByClass(childClass,list);
            if(parentPointMap==null||parentPointMap.size()==0){
                return null;
            }
            while(component!=null){
                String[] parentClass=null;
                WXAttr attr=WeexUtil.getAttrsFromWXComponent(component);
                if(attr!=null){
                    parentClass=valueToArray(WeexUtil.getStringFromAttr(attr,selectAttr),SEPARATOR_FOR_PARENT_CHILD_CLASS);
                }
                if(parentClass!=null){
                    point = (Point) getValueByClass(parentClass,parentPointMap);
                    if(point!=null){
                        break;
                    }
                }
                component = component.getParent();
            }
        }
        return point;
    }

    private String globalPageName;
    private String globalKeyUrl;
    public String getGlobalPageName(){
        return globalPageName;
    }
    /**
     * Only keys present in the map are applied. For pageName, spmA and spmB, a present key with a
     * null value clears the stored value; an empty url is ignored, and any other url is reduced
     * through BaseUtil.getMatchKey.
     */
    public void updateGlobalData(Map<String,String> map){
        if(map!=null){
            if(map.containsKey("url")){
                String url=map.get("url");
                if(!TextUtils.isEmpty(url)){
                    globalKeyUrl= BaseUtil.getMatchKey(url);
                }
            }
            if(map.containsKey("pageName")){
                globalPageName=map.get("pageName");
            }
            if(map.containsKey("spmA")){
                globalSpmA=map.get("spmA");
            }
            if(map.containsKey("spmB")){
                globalSpmB=map.get("spmB");
            }
        }
    }
    /**
     * A non-empty global page name wins. Otherwise the point's page name is used if set, and
     * failing that the global value, possibly empty or null, is returned.
     */
    public String getExtendPageName(Point point) {
        String pageNameStr=getGlobalPageName();
        if(TextUtils.isEmpty(pageNameStr)){
            if(point!=null&&!TextUtils.isEmpty(point.getPageName())){
                pageNameStr=point.getPageName();
            }
        }
        return pageNameStr;
    }
    /**
     * Null when no point matched; otherwise the same value as makeArg1.
     */
    public String makeMatchBlock(Point point,String url,View view){
        String strRet=null;
        if(point!=null){
            strRet=makeArg1(point,url,view);
        }
        return strRet;
    }

    /**
     * Falls back to the view's 'data-spm' attribute when the point has no spmC.
     */
    public String getSpmC(Point point,View view) {
        if(point!=null&&!TextUtils.isEmpty(point.getSpmC())){
            return point.getSpmC();
        }
        return WeexUtil.getAttrValueByKeyFromView(view,"data-spm");
    }
    public boolean getEnableMatchKey() {
        return enableMatchKey;
    }
    public void setEnableMatchKey(boolean enableMatch) {
        this.enableMatchKey = enableMatch;
    }

    public boolean isEnableImmediateCommit() {
        return enableImmediateCommit;
    }

    public void setEnableImmediateCommit(boolean enableImmediateCommit) {
        this.enableImmediateCommit = enableImmediateCommit;
    }
}
