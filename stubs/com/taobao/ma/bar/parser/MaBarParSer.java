/*
 * Stand-in for the code-scan SDK's bar code parser (com.taobao.ma.bar.parser.MaBarParSer): product
 * codes (EAN/UPC) give PRODUCT, other linear codes EXPRESS; a 20-digit code starting with 8 is a
 * medicine supervision code (MEDICINE).
 */
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.common.parser.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaBarParSer extends MaResultParser {
    @Override
    public MaResult decode(Result result) {
        BarcodeFormat format = result.getBarcodeFormat();
        String text = result.getText();
        switch (format) {
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return new MaResult(MaType.PRODUCT, text);
            case CODE_128:
            case CODE_39:
            case CODE_93:
            case CODABAR:
            case ITF:
                if (text != null && text.length() == 20 && text.startsWith("8") && text.matches("\\d+")) {
                    return new MaResult(MaType.MEDICINE, text);
                }
                return new MaResult(MaType.EXPRESS, text);
            default:
                return null;
        }
    }
}
