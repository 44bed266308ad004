/*
 * Shared integer codes and page addresses for the hongbao feature: packet kinds, request result
 * codes, record direction and subtype, one action string, and two sets of Weex page addresses, one
 * under plain names and one under _PRE names.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

/**
 * As interface fields, every member is implicitly public, static and final, so callers read them
 * as compile-time constants.
 */
public interface HongBaoConstans {
    int HONGBAO_TYPE_SINGLE = 0;//单聊红包类型
    int HONGBAO_TYPE_NORMAL = 1;//普通红包类型
    int HONGBAO_TYPE_LUCK = 2;//拼手气类型

    /**
     * Result codes run without gaps from 0 to 18; only 0 means success, so a single comparison
     * with HONGBAO_CODE_SUC separates success from every failure.
     */
    int HONGBAO_CODE_SUC = 0;//0 成功。其他失败
    int HONGBAO_CODE_SERVER_BUSY = 1;//1 系统繁忙
    int HONGBAO_CODE_SEND_FLOW_CONTROL = 2;//2 发送用户流控
    int HONGBAO_CODE_PICK_FLOW_CONTROL = 3;//3 领红包用户流控
    int HONGBAO_CODE_NOT_IN_WHITELIST = 4;//4 用户不在红包白名单
    int HONGBAO_CODE_SUB_ACCOUNT_NOT_ALLOWED = 5;//5 子账号不允许请求
    int HONGBAO_CODE_ILLEGAL_HONGBAO_TYPE = 6;//6 无效的红包类型
    int HONGBAO_CODE_ILLEGAL_HONGBAO_RECEIVER = 7;//7 接收人无效
    int HONGBAO_CODE_HONGBAO_NOTE_TOO_LONG = 8;//8 留言超过长度上限
    int HONGBAO_CODE_ILLEGAL_HONGBAO_SIZE = 9;//9 群红包数量无效
    int HONGBAO_CODE_ILLEGAL_AMOUNT_VALUE = 10;//10 红包金额无效
    int HONGBAO_CODE_AMOUNT_EXCEED_SINGLE_LIMIT = 11;//11 单笔红包金额超过单笔限额
    int HONGBAO_CODE_AMOUNT_EXCEED_DAY_LIMIT = 12;//12 单日红包总金额超过限额
    int HONGBAO_CODE_COUNT_EXCEED_DAY_LIMIT = 13;//13 单日发送红包数量超过限制
    int HONGBAO_CODE_INVALID_PARAM = 14;//14 入参不合法
    int HONGBAO_CODE_DATA_NOT_EXIST = 15;//15 数据不存在
    int HONGBAO_CODE_PAYMENT_INCOMPLETE = 16;//16 支付未完成
    int HONGBAO_CODE_SERVER_INTERNAL_ERROR = 17;//17 后台内部出错
    int HONGBAO_CODE_UNKOWN_ERROR = 18;//18 未知错误

    String WEEX_SHOW_ALPHA_LAYER_ACTION = "message://com.taobao.wangwang/showAlphaBgLayer";
    String GET_HONGBAO_WEEX_URL = "https://market.m.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true";
    String SEND_HONGBAO_WEEX_URL = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true";
    String MY_HONGBAO_WEEX_URL = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true";
    String HONGBAO_DETAIL_WEEX_URL = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true";
    /**
     * Each _PRE entry names the same page as the plain entry with the matching name.
     */
    String GET_HONGBAO_WEEX_URL_PRE = "https://market.wapa.taobao.com/shuttle-console/qn/taobao-hongbao-draw/index.html?wh_weex=true";
    String SEND_HONGBAO_WEEX_URL_PRE = "http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true";
    String MY_HONGBAO_WEEX_URL_PRE = "http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/myhongbao?wh_weex=true";
    String HONGBAO_DETAIL_WEEX_URL_PRE = "http://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/hongbaodetail?wh_weex=true";
    /**
     * Direction values start at 1 and share numbers with the packet kinds above and the subtypes
     * below, so each group's values mean something only when compared within that group.
     */
    int TYPE_SENT = 1;//发出去的红包
    int TYPE_RECEIVED = 2;//收到的红包
    int HONGBAO_SUBTYPE_NORMAL = 0;//普通红包
    int HONGBAO_SUBTYPE_REWARD = 1;//悬赏子红包
    int HONGBAO_SUBTYPE_CARE = 2;//关怀子红包
}
