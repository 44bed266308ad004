/*
 * Interface whose only member is one implicitly public static final string constant.
 */
package com.taobao.abtest.api;

public interface IAntService {
     String ANT_INIT_ACTION = "ant_init_finish_action";
}
