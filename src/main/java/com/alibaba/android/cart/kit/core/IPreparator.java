package com.alibaba.android.cart.kit.core;

/**
 * 准备器：由参数准备出引擎所需的一部分（事件订阅、拆合规则、组装器、ViewHolder索引）
 *
 * @param <RESULT> 准备出的结构
 * @param <PARAM>  准备所需的参数
 */
public interface IPreparator<RESULT, PARAM> {

    RESULT prepare(PARAM param);
}
