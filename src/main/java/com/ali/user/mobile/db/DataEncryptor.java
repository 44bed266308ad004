/*
 * Wraps the security library's UtilWX Put and Get calls as string encrypt and decrypt helpers.
 * Each path first runs DataEncryptorUtils.init so the native security layer is set up before the
 * value is processed. The plain pair passes a DataContext carrying the app key bytes from the data
 * provider, while the dynamic pair calls the overloads without a context; the two pairs differ
 * only in that.
 */
package com.ali.user.mobile.db;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.securityjni.UtilWX;
import com.taobao.securityjni.tools.DataContext;

public class DataEncryptor {


    /**
     * @param s 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(ContextWrapper contextWrapper, String s) throws Exception {
        // The receiver is evaluated before the argument, so the UtilWX instance is built first and
        // init runs inside getDataContext just before Put.
        return new UtilWX(contextWrapper).Put(s, getDataContext(contextWrapper));
    }

    /**
     * @param s 要解密的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(ContextWrapper contextWrapper, String s) throws Exception {
        return new UtilWX(contextWrapper).Get(s, getDataContext(contextWrapper));
    }


    /**
     * @param s 要加密的字符串
     * @return 加密后的字符串
     */
    public static String dynamicEncrypt(ContextWrapper contextWrapper, String s) throws Exception {
        // Init is called here directly because these overloads never go through getDataContext.
        DataEncryptorUtils.init(contextWrapper);
        return new UtilWX(contextWrapper).Put(s);
    }

    /**
     * @param s 要解密的字符串
     * @return 解密后的字符串
     */
    public static String dynamicDecrypt(ContextWrapper contextWrapper, String s) throws Exception {
        DataEncryptorUtils.init(contextWrapper);
        return new UtilWX(contextWrapper).Get(s);
    }

    private static DataContext getDataContext(ContextWrapper contextWrapper) {
        DataEncryptorUtils.init(contextWrapper);
        DataContext context = new DataContext();
        // The app key's bytes, in the platform default charset, are fed into every encrypt and
        // decrypt call of the plain pair.
        context.extData = DataProviderFactory.getDataProvider().getAppkey().getBytes();
        return context;
    }


}
