/*
 * Reads a DOM node and its subtree from JSON, applies later attribute and style patches, and binds
 * rows of the page data into the subtree. WVCNodeManager calls setRootNode before parse, because
 * parse hands that root to every child it creates, and each child is then indexed in that root.
 * bindData reaches the data through the same root, and replaceTemplateNode swaps the children for
 * replaceNode.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * A DOM node read from its JSON description:
 * {"id":..., "name":"View|Text|Image|TableView|Slider|TabBar|...", "type":..., "attrs":{...},
 * "styles":{...}, "children":[...]}.
 */
public class WVCCommonNode extends WVCCSSNode implements IWVCNodeDataParser {
    /** node that a type "98" node shows in place of its template, built from a data row */
    public WVCCSSNode replaceNode;

    @Override
    public boolean parse(JSONObject jsonObject) {
        try {
            // Only keys that are present are copied. A description without an id leaves nodeId
            // null, so WVCNodeManager does not index the node.
            if (jsonObject.containsKey("id")) {
                nodeId = jsonObject.getString("id");
            }
            if (jsonObject.containsKey("name")) {
                name = jsonObject.getString("name");
            }
            if (jsonObject.containsKey("type")) {
                type = jsonObject.getString("type");
            }
            JSONObject attrsJson = jsonObject.getJSONObject("attrs");
            if (attrsJson != null) {
                attrs.parse(attrsJson);
            }
            JSONObject stylesJson = jsonObject.getJSONObject("styles");
            if (stylesJson != null) {
                styles.parse(stylesJson);
            }
            JSONArray childrenJson = jsonObject.getJSONArray("children");
            // Children are appended in array order. A child whose description does not parse comes
            // back null and is skipped, so the rest of the list still builds.
            for (int i = 0; childrenJson != null && i < childrenJson.size(); i++) {
                WVCCSSNode child = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, childrenJson.getJSONObject(i));
                if (child != null) {
                    addChildAt(child, getChildCount());
                }
            }
        } catch (Exception e) {
            // On any exception the node reports failure, but the fields and children read before
            // it stay set.
            TaoLog.e("WVCCommonNode", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        if (jsonValue == null) {
            return false;
        }
        boolean flag = true;
        // A patch without attrs or styles keys counts as success. &= still runs the styles update
        // after a failed attrs update, and either failure makes the result false.
        if (jsonValue.containsKey("attrs")) {
            flag = attrs.update(jsonValue.getJSONObject("attrs"));
        }
        if (jsonValue.containsKey("styles")) {
            flag &= styles.update(jsonValue.getJSONObject("styles"));
        }
        return flag;
    }

    /**
     * Adds child; with relayout the page's DOM is laid out again.
     */
    public void addChildAt(WVCCSSNode child, int index, boolean relayout) {
        addChildAt(child, index);
        // The whole page DOM is laid out again from its top, not just this subtree. Without a root
        // or DOM, the child is only added.
        if (relayout && rootNode != null && rootNode.getDom() != null) {
            rootNode.getDom().onCSSLayout();
        }
    }

    /**
     * Fills the {scope} placeholders of this subtree with row index of the page data.
     */
    @Override
    public void bindData(int index) {
        // With no root or no row at that index, the error is logged and nothing is bound.
        HashMap<String, String> row = rootNode == null ? null : rootNode.getWvcData().getRowByIndex(index);
        if (row == null) {
            TaoLog.e("WVCCommonNode", "bindData error data==null");
            return;
        }
        bindRow(row);
    }

    private void bindRow(HashMap<String, String> row) {
        // When attrs.bindData reports true, the children are not visited for this row.
        if (attrs.bindData(row, this)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            WVCCSSNode child = getChildAt(i);
            if (child instanceof WVCCommonNode) {
                ((WVCCommonNode) child).bindRow(row);
            }
        }
    }

    /**
     * Shows replaceNode in place of the template's children.
     */
    public void replaceTemplateNode() {
        if (TextUtils.isEmpty(name)) {
            name = "View";
        }
        // The template's children are detached, not destroyed, and replaceNode becomes the only
        // child; addChildAt also detaches it from any earlier parent.
        removeAllChildren();
        addChildAt(replaceNode, 0);
    }

    @Override
    public boolean isHasReplaceNode() {
        return replaceNode != null;
    }

    @Override
    public void destroy() {
        // Children are destroyed first, replaceNode among them while it is one of them; the field
        // is then only cleared.
        super.destroy();
        replaceNode = null;
    }

    void setRootNode(WVCRootNode rootNode) {
        this.rootNode = rootNode;
    }
}
