package android.taobao.windvane.wvc.parse.node;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds DOM trees from their JSON description: the node class follows the node's "name", and
 * every node with an id is indexed in its page's root node.
 */
public class WVCNodeManager {
    private static WVCNodeManager instance;

    public synchronized static WVCNodeManager getInstance() {
        if (instance == null) {
            instance = new WVCNodeManager();
        }
        return instance;
    }

    private WVCCommonNode createNode(String name) {
        if (WVCTableViewNode.TAG.equals(name)) {
            return new WVCTableViewNode();
        } else if (WVSliderNode.TAG.equals(name)) {
            return new WVSliderNode();
        } else if (WVCTableBarNode.TAG.equals(name)) {
            return new WVCTableBarNode();
        } else if ("Text".equals(name)) {
            return new WVCTextViewNode();
        }
        return new WVCCommonNode();
    }

    /**
     * Returns null for a null description or one that does not parse.
     */
    public WVCCommonNode createWVCNodeTreeFromJson(WVCRootNode rootNode, JSONObject json) {
        if (json == null) {
            return null;
        }
        WVCCommonNode node = createNode(json.getString("name"));
        node.setRootNode(rootNode);
        if (!node.parse(json)) {
            return null;
        }
        if (rootNode != null && node.getNodeId() != null) {
            rootNode.createDomIndex(node.getNodeId(), node);
        }
        return node;
    }
}
