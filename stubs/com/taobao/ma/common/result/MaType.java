/*
 * Stand-in for the code-scan SDK's code kinds (com.taobao.ma.common.result.MaType).
 */
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, EXPRESS, MEDICINE, GEN3, TB_ANTI_FAKE, TB_4G
}
