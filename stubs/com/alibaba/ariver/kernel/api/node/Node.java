// Stand-in for the mini app engine's node (com.alibaba.ariver.kernel.api.node.Node): an app or a page in the engine's
// tree, with its parent; called members only.
package com.alibaba.ariver.kernel.api.node;

public interface Node {
    Node getParentNode();
}
