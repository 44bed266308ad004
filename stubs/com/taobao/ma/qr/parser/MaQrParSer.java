/*
 * Stand-in for the code-scan SDK's QR code parser (com.taobao.ma.qr.parser.MaQrParSer): QR codes
 * give QR results with their text.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaQrParSer extends MaResultParser {
    @Override
    public MaResult decode(Result result) {
        if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
            return null;
        }
        return new MaResult(MaType.QR, result.getText());
    }
}
