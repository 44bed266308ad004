/*
 * Monitoring stages, each pairing a stage-type string with a sub-stage number; several constants
 * share a type and differ only by number, so both fields together identify a stage.
 */
package com.taobao.realtimerecommend.monitor;

public enum MonitorStageType {
    PRE_STAGE_START("start", 1),// 前置起始阶段
    MODEL_EXECUTE_STAGE("model_execute",1),// 模型执行阶段
    PRE_STAGE_TYPE_1("pre", 1),// 前置->各个环节
    PRE_STAGE_TYPE_2("pre", 2),
    PRE_STAGE_TYPE_3("pre", 3),


    POST_STAGE_TYPE_1("post", 1),// 后置->各个环节
    POST_STAGE_TYPE_2("post", 2),
    POST_STAGE_TYPE_3("post", 3),

    ;

    /**
     * Equal to the stageType strings of the post and pre constants, for comparing against
     * stageType.
     */
    public static final String POST = "post";
    public static final String PRE = "pre";
    public String stageType;   // 阶段类型
    public int stageNum;   // 所在阶段n的值; 类型细分

    MonitorStageType(String stageType, int stageNum) {
        this.stageType = stageType;
        this.stageNum = stageNum;
    }
}
