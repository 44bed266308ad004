package android.taobao.util;

/**
 * Base64 编解码
 */
public class Base64 {

    /**
     * 解码 Base64 字节（可含换行）；null 得 null，格式不对时抛 IllegalArgumentException
     */
    public static byte[] decodeBase64(byte[] base64Data) {
        if (base64Data == null) {
            return null;
        }
        return android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
    }
}
