/*
 * Holds one template either as script text or as raw bytes. Each constructor sets one field and
 * leaves the other null, and isScript tells the two kinds apart by checking whether the script
 * field is set.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.NonNull;

/**
 * 模板具体内容，可能是js代码，也可能是二进制文件
 * 如果为binary类型，表示该模板为二进制类型，否则为js类型
 *
 */
public class TemplateContent {
    public final String script;  //如果template为js类型，则为包含js语法的模板文件
    public final byte[] binary;  //如果template为二进制类型，则为二进制byte数组，可通过该数组装配成二进制模板

    /**
     * 含有String参数的构造函数
     * @param script：模板字符串
     */
    public TemplateContent(@NonNull String script) {
        this.script = script;
        binary = null;
    }

    /**
     * 含有二进制byte数组的构造函数
     * @param binary：二进制模板byte数组
     */
    public TemplateContent(@NonNull byte[] binary) {
        script = null;
        this.binary = binary;
    }

    /**
     * 判断该模板是否为js类型
     * @return 为js类型则返回true否则返回false
     */
    public boolean isScript() {
        return (script != null);
    }
}
