/*
 * Pairs the latest code's MD5 identifier with the channel config used to make it; both fields are
 * public and mutable.
 */
package com.alipay.android.phone.inside.barcode.generate.model;

/**
 * 最近一次生成的码：码的MD5标识及所用通道配置
 */
public class CodeInfo {
    public String     codeIdentify;
    public CodeConfig codeConfig;

    public CodeInfo(String codeIdentify, CodeConfig codeConfig) {
        this.codeIdentify = codeIdentify;
        this.codeConfig = codeConfig;
    }
}
