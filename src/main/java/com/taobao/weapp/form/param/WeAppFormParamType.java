package com.taobao.weapp.form.param;

/**
 * 表单参数类型: the type of a form param's value.
 */
public enum WeAppFormParamType {
    string, number, bool;

    public String getName() {
        return name();
    }
}
