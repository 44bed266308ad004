/*
 * Stand-in for the Windmill engine's result status of a bridge call
 * (com.taobao.windmill.module.base.Status).
 */
package com.taobao.windmill.module.base;

public enum Status {
    SUCCESS, PARAM_ERR, EXCEPTION, USER_CANCELED, NO_PERMISSION
}
