/*
 * Stand-in for the code-scan SDK's result parser base (com.taobao.ma.common.parser): turns a
 * decoded symbol (ZXing's Result here) into a MaResult of one kind, or null when it is not that kind.
 */
package com.taobao.ma.common.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;

public abstract class MaResultParser {
    public abstract MaResult decode(Result result);
}
