// Stand-in for the mini app engine's data node (com.alibaba.ariver.kernel.api.node.DataNode): a node that keeps one
// value of each type; called members only.
package com.alibaba.ariver.kernel.api.node;

public interface DataNode extends Node {
    <T> T getData(Class<T> type);

    <T> T getData(Class<T> type, boolean create);

    <T> void setData(Class<T> type, T value);
}
