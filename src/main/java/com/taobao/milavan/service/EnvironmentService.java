/*
 * Service contract exposing which host container the code runs in and which deployment stage it
 * uses, each as an enum.
 */
package com.taobao.milavan.service;

import tb.IService;

public interface EnvironmentService extends IService {

    enum Stage {
        //线上
        ONLINE,

        //预发
        PRE,

        //日常
        DAILY;
    }

    enum CONTAINER_TYPE {
        GUOGUO, TAOBAO, TMALL, TAOBAO_LAITE, TMALL_IMPORTATION, DEFAULT;
    }

    CONTAINER_TYPE getContainerType();

    Stage getStage();
}
