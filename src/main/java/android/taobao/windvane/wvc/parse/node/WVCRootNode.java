/*
 * Builds and maintains a page described in JSON. parse reads the page id, removeId, animation
 * flags, the x and y position (converted from DIP to pixels), a node tree built by WVCNodeManager,
 * the data rows and the page list. Nodes can be registered by id through createDomIndex, and
 * update uses that index to delete nodes, update existing ones or insert new ones under a parent.
 * appendData merges extra rows found under the root node's wvScope keys into the shared WVCData.
 * After either change the root dom is notified so it can refresh. update needs dom to exist when x
 * or y is sent, so parse must run first.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.wvcprops.WVCData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WVCRootNode implements IWVCNodeDataParser {
    private final String TAG = "WVCRootNode";
    /**
     * Row data shared with the whole tree; table nodes read their rows from here through
     * getWvcData.
     */
    private WVCData wvcData = new WVCData();
    public String id;
    public String removeId;
    public float x;
    public float y;
    protected WVCCSSNode dom;
    public ArrayList<String> pageList;

    private boolean anim;
    private int animDirection;
    private int animDuration;// 动画时间
    /**
     * Scratch buffer for appendData: it is parsed, merged into wvcData, then cleared on each call.
     */
    protected WVCData appendData = new WVCData();
    /**
     * Filled only through createDomIndex; update and getDomById resolve node ids against this map.
     */
    private Map<String, WVCCommonNode> domsIndex = new HashMap<>();//key为id value为WVCCommonNode

    public WVCRootNode() {

    }

    public WVCData getWvcData() {
        return wvcData;
    }

    public String getDomName() {
        return dom.getName();
    }

    /**
     * Tries the root node's wvScope names in order and uses only the first one whose value in data
     * is a JSON object, then returns true. It returns false when there is no dom, no scope list,
     * or no matching key. Example: scopes ["list","more"] with data {"more":{...}} merges the rows
     * of "more".
     */
    public boolean appendData(JSONObject data) {
        if (dom != null && dom.attrs != null && dom.attrs.wvScope != null && !dom.attrs.wvScope.isEmpty()) {
            for (String wvScope : dom.attrs.wvScope) {
                JSONObject dataString = data.getJSONObject(wvScope);
                if (dataString != null) {
                    appendData.parse(dataString);
                    // combineData appends only rows and does not update wvcData's cached row
                    // count, so refreshRowsSize must be called before getRowsSize reports the new
                    // rows.
                    wvcData.combineData(appendData);
                    // clear empties the buffer's lists, not the row maps just handed to wvcData,
                    // so the merged rows stay intact.
                    appendData.clear();
                    notifyDomDataHasChange();
                    return true;
                }
            }
        }

        return false;
    }

    private void notifyDomDataHasChange() {
        if (dom != null) {
            dom.notifyDomDataHasChange(this);
        }
    }

    /**
     * 获取Dom
     *
     * @return
     */
    public WVCCSSNode getDom() {
        return dom;
    }

    /**
     * 获取DomId
     */
    public String getDomId() {
        return dom != null ? dom.getNodeId() : null;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        try {
            // Keys are read only when present, so a value from an earlier parse stays when its key
            // is missing.
            if (jsonObject.containsKey("id"))
                this.id = jsonObject.getString("id");
            if (jsonObject.containsKey("removeId"))
                this.removeId = jsonObject.getString("removeId");
            if (jsonObject.containsKey("anim"))
                this.anim = jsonObject.getBoolean("anim");
            if (jsonObject.containsKey("animDirection"))
                this.animDirection = jsonObject.getIntValue("animDirection");
            if (jsonObject.containsKey("animDuration"))
                this.animDuration = jsonObject.getIntValue("animDuration");

            if (jsonObject.containsKey("x"))
                this.x = PixelUtil.toPixelFromDIP(jsonObject.getFloat("x"));
            if (jsonObject.containsKey("y"))
                this.y = PixelUtil.toPixelFromDIP(jsonObject.getFloat("y"));

            if (jsonObject.containsKey("dom")) {
                JSONObject domJson = jsonObject.getJSONObject("dom");
                // The tree is built with this root, so its nodes can reach wvcData and register
                // themselves in the id index.
                dom = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this, domJson);
            }
            // Each entry of the "data" array is parsed into the same WVCData: rows accumulate in
            // order, and header and footer keys merge with later values winning.
            JSONArray dataString = jsonObject.getJSONArray("data");

            if (dataString != null) {
                for (int i = 0; i < dataString.size(); i++) {
                    wvcData.parse(dataString.getJSONObject(i));
                }
            }

            JSONArray pageListString = jsonObject.getJSONArray("pageList");

            // pageList is created only when the array has at least one element; otherwise it stays
            // null. Each element is stored as its toString text.
            if (pageListString != null) {
                for (int i = 0; i < pageListString.size(); i++) {
                    if (pageList == null) {
                        pageList = new ArrayList<>();
                    }
                    pageList.add(pageListString.get(i).toString());
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported as false; fields set before the failure keep
            // their new values.
            TaoLog.e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    public boolean isEnableAnimation() {
        return anim;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public int getAnimDirection() {
        return animDirection;
    }

    /**
     * 刷新Dom属性、数据
     *
     * @param jsonValue
     * @return
     */
    @Override
    public boolean update(JSONObject jsonValue) {
        if (jsonValue == null) {
            return false;
        }
        if (jsonValue.containsKey("x")) {
            this.x = PixelUtil.toPixelFromDIP(jsonValue.getFloat("x"));
        }
        if (jsonValue.containsKey("y")) {
            this.y = PixelUtil.toPixelFromDIP(jsonValue.getFloat("y"));
        }
        // When only one coordinate is sent, the other keeps its last value. Example: {"x":10}
        // gives x = toPixelFromDIP(10) with y unchanged, then both are passed to resetLocation.
        if (jsonValue.containsKey("x") || jsonValue.containsKey("y")) {
            dom.resetLocation(x, y);
        }
        // Deletions run before the "dom" entries, so an id that is deleted and listed again in the
        // same update is then inserted as a new node.
        if (jsonValue.containsKey("del")) {
            JSONArray delJsonArray = jsonValue.getJSONArray("del");
            if (delJsonArray != null) {
                for (int i = 0; i < delJsonArray.size(); i++) {
                    String domId = delJsonArray.getString(i);
                    WVCCSSNode delCSSNode = domsIndex.get(domId);
                    delCSSNode.getParent().removeChild(delCSSNode);
                    domsIndex.remove(domId);
                }
            }
        }
        if (jsonValue.containsKey("dom")) {
            JSONArray domJsonArray = jsonValue.getJSONArray("dom");
            if (domJsonArray != null) {
                for (int i = 0; i < domJsonArray.size(); i++) {
                    JSONObject domObject = domJsonArray.getJSONObject(i);
                    // Entries without an id are skipped. A known id updates that node in place; an
                    // unknown id is inserted under the node whose id is in "parent".
                    if (domObject.containsKey("id")) {
                        String id = domObject.getString("id");
                        WVCCommonNode commonNode = domsIndex.get(id);
                        if (commonNode != null) {
                            commonNode.update(domObject);
                        } else {
                            // getIntValue yields 0 when "index" is absent, so such a node goes
                            // first among its parent's children.
                            insertNewDom(domObject.getString("parent"), domObject.getIntValue("index"), domObject);
                        }
                    }
                }
            }
        }

        // Runs for every non-null input, even when no key matched.
        notifyDomDataHasChange();
        return true;
    }

    /**
     * Builds a new subtree for domObject and adds it to the indexed parent at the given position.
     */
    private void insertNewDom(String parent, int index, JSONObject domObject) {
        WVCCommonNode parentNode = domsIndex.get(parent);
        WVCCSSNode childNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this, domObject);
        parentNode.addChildAt(childNode, index, true);
    }

    public void createDomIndex(String domId, WVCCommonNode commonNode) {
        domsIndex.put(domId, commonNode);
    }

    public WVCCommonNode getDomById(String domId) {
        return domsIndex.get(domId);
    }
}
