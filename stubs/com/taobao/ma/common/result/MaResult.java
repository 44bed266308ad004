/*
 * Stand-in for the code-scan SDK's decode result (com.taobao.ma.common.result.MaResult): the kind
 * of code found and its text.
 */
package com.taobao.ma.common.result;

public class MaResult {
    private final MaType type;
    private final String text;

    public MaResult(MaType type, String text) {
        this.type = type;
        this.text = text;
    }

    public MaType getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
