/*
 * Stand-in for the security guard SDK (com.alibaba.wireless.security.open.SecurityGuardManager),
 * which keeps the app keys and signing secrets in an encrypted image. Here the key store is the
 * file keys.properties in the folder that the system property "securityguard.dir" names
 * ("<index>=<appKey>" lines and "secret.<appKey>=<secret>" lines). With no such file every
 * call fails with a SecException, as the SDK does when its image is missing.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    public static final String DIR_PROPERTY = "securityguard.dir";
    /** the SDK's code for a missing or unreadable security image */
    public static final int ERROR_NO_IMAGE = 103;

    private static SecurityGuardManager instance;
    private static boolean initialized;
    private static final String umidToken = UUID.randomUUID().toString();

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) throws SecException {
                loadKeys();
                initialized = true;
                return 0;
            }
        };
    }

    static Properties loadKeys() throws SecException {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null) {
            throw new SecException("no security image", ERROR_NO_IMAGE);
        }
        File file = new File(dir, "keys.properties");
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (IOException e) {
            throw new SecException("no security image: " + file, ERROR_NO_IMAGE);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return props;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) throws SecException {
                String key = loadKeys().getProperty(String.valueOf(index));
                if (key == null) {
                    throw new SecException("no app key at index " + index, 1201);
                }
                return key;
            }

            @Override
            public String getExtraData(String key, String authCode) throws SecException {
                String value = loadKeys().getProperty("extra." + key);
                if (value == null) {
                    throw new SecException("no extra data " + key, 1201);
                }
                return value;
            }

            @Override
            public int getKeyType(String keyName, String authCode) throws SecException {
                Properties keys = loadKeys();
                if (keys.getProperty("secret." + keyName) != null) {
                    return 2;
                }
                if (keys.getProperty("extra." + keyName) != null) {
                    return 3;
                }
                return keys.containsValue(keyName) ? 1 : 4;
            }
        };
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public int initUMIDSync(int env) throws SecException {
                loadKeys();
                return 200;
            }

            @Override
            public String getSecurityToken(int env) throws SecException {
                if (!initialized) {
                    loadKeys();
                }
                return umidToken;
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(String appKey, String data) throws SecException {
                String secret = loadKeys().getProperty("secret." + appKey);
                if (secret == null) {
                    throw new SecException("no secret for " + appKey, 601);
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
                    byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    for (byte b : raw) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                } catch (Exception e) {
                    throw new SecException(e.getMessage(), 699);
                }
            }

            @Override
            public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
                if (context == null || context.paramMap.get("INPUT") == null) {
                    throw new SecException("no input to sign", 601);
                }
                return signRequest(context.appKey, context.paramMap.get("INPUT"));
            }
        };
    }

    /**
     * AES with a key derived from the given key text; the image must be there, as in the SDK.
     */
    static byte[] aes(int cipherMode, String key, byte[] data) throws SecException {
        loadKeys();
        if (key == null || data == null) {
            throw new SecException("no key or data", 1301);
        }
        try {
            byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(cipherMode, new SecretKeySpec(raw, 0, 16, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecException(e.getMessage(), 1399);
        }
    }

    static String aesText(int cipherMode, String key, String data) throws SecException {
        try {
            if (cipherMode == Cipher.ENCRYPT_MODE) {
                return android.util.Base64.encodeToString(aes(cipherMode, key, data.getBytes("UTF-8")),
                        android.util.Base64.NO_WRAP);
            }
            return new String(aes(cipherMode, key, android.util.Base64.decode(data, android.util.Base64.DEFAULT)), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new SecException(e.getMessage(), 1399);
        } catch (IllegalArgumentException e) {
            throw new SecException(e.getMessage(), 1302);
        }
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data, String authCode) throws SecException {
                return aesText(Cipher.ENCRYPT_MODE, key, data);
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data, String authCode) throws SecException {
                return aesText(Cipher.DECRYPT_MODE, key, data);
            }

            @Override
            public byte[] staticBinarySafeEncrypt(int mode, String key, byte[] data, String authCode) throws SecException {
                return aes(Cipher.ENCRYPT_MODE, key, data);
            }

            @Override
            public byte[] staticBinarySafeDecrypt(int mode, String key, byte[] data, String authCode) throws SecException {
                return aes(Cipher.DECRYPT_MODE, key, data);
            }
        };
    }

    /**
     * The device key is the app key at index 0 of the image.
     */
    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) throws SecException {
                return aesText(Cipher.ENCRYPT_MODE, loadKeys().getProperty("0"), data);
            }

            @Override
            public String dynamicDecrypt(String data) throws SecException {
                return aesText(Cipher.DECRYPT_MODE, loadKeys().getProperty("0"), data);
            }
        };
    }

    /** the dynamic store lives in this process's memory; nothing survives a restart; it needs the image */
    private static final java.util.Map<String, String> dynamicStore = new java.util.concurrent.ConcurrentHashMap<String, String>();

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public int putString(String key, String value) throws SecException {
                loadKeys();
                if (key == null || value == null) {
                    return 0;
                }
                dynamicStore.put(key, value);
                return 1;
            }

            @Override
            public String getString(String key) throws SecException {
                loadKeys();
                return key == null ? null : dynamicStore.get(key);
            }

            @Override
            public int putLong(String key, long value) throws SecException {
                return putString(key, String.valueOf(value));
            }

            @Override
            public long getLong(String key) throws SecException {
                String v = getString(key);
                try {
                    return v == null ? 0 : Long.parseLong(v);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            @Override
            public void removeString(String key) throws SecException {
                loadKeys();
                if (key != null) {
                    dynamicStore.remove(key);
                }
            }
        };
    }

    /** OTP seeds live in this process's memory, like the dynamic store, and need the image too */
    private static final java.util.Map<String, String> tokenStore = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /**
     * A one-time code from the stored seed and the given values (time, counter, channel): the
     * HMAC-SHA1 of the values under the seed, as 18 decimal digits.
     */
    public com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent getSafeTokenComp() {
        return new com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent() {
            @Override
            public boolean saveToken(String key, String token, String authCode, int index) throws SecException {
                loadKeys();
                if (key == null || token == null) {
                    throw new SecException("no token key or token", 1501);
                }
                tokenStore.put(key, token);
                return true;
            }

            @Override
            public boolean isTokenExisted(String key) throws SecException {
                loadKeys();
                return key != null && tokenStore.containsKey(key);
            }

            @Override
            public void removeToken(String key) throws SecException {
                loadKeys();
                if (key != null) {
                    tokenStore.remove(key);
                }
            }

            @Override
            public byte[] getOtp(String key, int index, String[] values, byte[][] data) throws SecException {
                return getOtp(key, index, values, data, null);
            }

            @Override
            public byte[] getOtp(String key, int index, String[] values, byte[][] data, String authCode) throws SecException {
                loadKeys();
                String seed = key == null ? null : tokenStore.get(key);
                if (seed == null) {
                    throw new SecException("no token " + key, 1502);
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), "HmacSHA1"));
                    byte[] raw = mac.doFinal(android.text.TextUtils.join("|", values).getBytes("UTF-8"));
                    String digits = new java.math.BigInteger(1, raw).toString(10);
                    while (digits.length() < 18) {
                        digits = "0" + digits;
                    }
                    return digits.substring(0, 18).getBytes("UTF-8");
                } catch (Exception e) {
                    throw new SecException(e.getMessage(), 1599);
                }
            }
        };
    }
}
