package com.taobao.scene.components;

/**
 * 前置处理逻辑接口
 */
interface Pre {

}
