package com.taobao.tao.recommend2.model.remote;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Hierarchy model
 *
 * 为了能够把Root也作为元素放到结构里面和赋予Root属性和栈的思维，所以用一个自己的Hierarchy来描述结构。
 * structure 描述数据的层级，通过 key 来访问数据
 * root 代表整个结构树的根节点
 *
 * 如果有一个如下所示的数据结构：
 * {"hierarchy":
 *     {"root":"a",
 *      "structure":{
 *          "a":["b","c"],
 *          "c":["d","e"]
 *      }
 *     },
 *     "data":{
 *         "a":{"children":["a1","a2"]},
 *         "b":{},
 *         "c":{"children":["c1","c2"]},
 *         "d":{},
 *         "e":{}
 *     },
 *     ...
 * }
 * 则，每一个由root出发，到子节点结束的路径，都能生成如下顺序尾递归列表：
 * a -> a1,a2 -> b -> c -> c1,c2 -> d -> e
 * 在这个顺序尾递归列表上可以使用栈作为结构方便操作。
 */
public class Hierarchy implements Serializable, IMTOPDataObject{

    /**key to visualize the head of recursion**/
    public String root;

    /**key is the level name, value is list of the direct children**/
    public Map<String, List<String>> structure;

    /**
     * This is the key in RecommendResult.data that holds the root section. Its list in structure
     * gives the order of the top-level sections.
     */
    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * Never returns null, but the empty map returned for a null structure is a new one each call,
     * so writes to it are lost.
     */
    public Map<String, List<String>> getStructure() {
        return structure == null?new HashMap<String, List<String>>():structure;
    }

    public void setStructure(Map<String, List<String>> structure) {
        this.structure = structure;
    }

}
