/*
 * Stand-in for the code-scan SDK's parser of the maker's own QR code variant TB_4G
 * (com.taobao.ma.qr.parser.Ma4GParSer): their format is the maker's and is not known here, so it
 * recognises no code.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaResultParser;
import com.taobao.ma.common.result.MaResult;

public class Ma4GParSer extends MaResultParser {
    @Override
    public MaResult decode(Result result) {
        return null;
    }
}
