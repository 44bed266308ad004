/*
 * Forms a tree: each node holds its own goods in nodeData and its child nodes in children, which
 * are of the same type, so the tree can nest to any depth. A leaf has children null or empty, so
 * walking the tree means recursing through getChildren with a null check at each level. Both
 * nested classes are Serializable too, which Java serialization needs for every object reachable
 * from a serialized node.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the hot sell goods tree: a site with its goods (nodeData) and its child sites.
 */
public class HotSellSiteData implements Serializable {
    private String id;
    private String name;
    private String picUrl;
    private NodeData nodeData;
    private List<HotSellSiteData> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public NodeData getNodeData() {
        return nodeData;
    }

    public void setNodeData(NodeData nodeData) {
        this.nodeData = nodeData;
    }

    public List<HotSellSiteData> getChildren() {
        return children;
    }

    public void setChildren(List<HotSellSiteData> children) {
        this.children = children;
    }

    /**
     * Goods of a node.
     */
    public static class NodeData implements Serializable {
        private List<GoodData> dataList;

        public List<GoodData> getDataList() {
            return dataList;
        }

        public void setDataList(List<GoodData> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * One goods of a node; goodPic is its picture url.
     */
    public static class GoodData implements Serializable {
        /**
         * Keeps a single picture string per goods entry and nothing else about the goods.
         */
        private String goodPic;

        public String getGoodPic() {
            return goodPic;
        }

        public void setGoodPic(String goodPic) {
            this.goodPic = goodPic;
        }
    }
}
