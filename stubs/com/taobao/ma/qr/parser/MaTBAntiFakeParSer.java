/*
 * Stand-in for the code-scan SDK's parser of the maker's own QR code variant TB_ANTI_FAKE
 * (com.taobao.ma.qr.parser.MaTBAntiFakeParSer): their format is the maker's and is not known here, so it
 * recognises no code.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaResultParser;
import com.taobao.ma.common.result.MaResult;

public class MaTBAntiFakeParSer extends MaResultParser {
    @Override
    public MaResult decode(Result result) {
        return null;
    }
}
