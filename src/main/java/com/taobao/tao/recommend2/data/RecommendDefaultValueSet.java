/*
 * Holds one public string constant used as a model type identifier.
 */
package com.taobao.tao.recommend2.data;

public class RecommendDefaultValueSet {

    /** HybridWholeLineModel的标识 */
    public static final String MODEL_TYPE_HYBRID_LINE_IDENTIFIER = "hybrid";
}
