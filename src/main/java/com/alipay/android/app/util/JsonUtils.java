/*
 * Offers JSON helpers: merging objects, renaming a key in raw JSON text, and packing encrypted
 * card data into a length-prefixed string.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;

import java.util.Iterator;
import java.util.Locale;

/**
 * @ClassName: JsonUtils
 * @Description: Json数据对象常用工具
 */
public class JsonUtils {

    /**
     * 合并两个json对象
     * @param first
     * @param second
     * @return
     */
    public static JSONObject merge(JSONObject first, JSONObject second) {

        JSONObject returnObj = new JSONObject();
        try {
            // first is copied before second, so on a shared key the value from second wins. Null
            // inputs are skipped, and a JSONException stops copying but still returns what was
            // merged.
            for (JSONObject json : new JSONObject[] { first, second }) {
                if (json != null) {
                    Iterator<?> it = json.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        returnObj.put(key, json.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return returnObj;
    }

    /**
     * 把key从value改为values
     * @param oldJsonString
     * @return
     */
    public static String string2Json(String oldJsonString) {
        // Acts on the whole text, not only keys: every "value" substring, in keys or values, gains
        // an s.
        return oldJsonString.replaceAll("value", "values");
    }

    /**
     * 获取加密过的数据
     * @param cardNum 加密源
     * @param passwd
     * @return
     */
    public static String getEncryptedData(String cardNum, String passwd) {
        String encryedData = Rsa.encrypt(cardNum, GlobalContext.getInstance().getConfig()
                .getRsaPublicKey());
        String passwordRecorder = TriDes.encrypt(cardNum, passwd);

        // Each part is prefixed with its length as eight uppercase hex digits, so a 172-character
        // RSA result starts with 000000AC, which lets the two parts be split apart by length.
        String encrypted = String.format(Locale.getDefault(), "%08X%s%08X%s", encryedData.length(),
                encryedData, passwordRecorder.length(), passwordRecorder);
        return encrypted;

    }
}
