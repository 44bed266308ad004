package com.alipay.inside.security.server.proxy;

import com.alipay.inside.security.server.RsaDecryptException;
import com.alipay.inside.security.server.util.DesCBC;
import com.alipay.inside.security.server.util.GzipUtils;
import com.alipay.inside.security.server.util.Rsa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 服务端请求加解密实现类，包含响应加密、请求解密功能实现
 * <p/>
 * 公钥更新响应: {@link #getPublicKeyUpdateData(String)}
 * <p/>
 * 响应加密: {@link #encrypt(byte[])}
 * <p/>
 * 请求解密: {@link #decrypt(byte[], String)}
 */
public class ServerPackProxy {

    /** 协议格式中长度字段的位数：长度(6位长度)__数据(byte[]) */
    public static final int FORMAT_LENGTH = 6;

    public static final String UTF_8 = "utf-8";

    private String mDesKey;

    /**
     * 加密响应
     * <p/>
     * 1. 对原始待加密数据进行GZip压缩
     * <p/>
     * 2. 使用解密请求时得到的TripleDES密钥对数据进行加密
     * <p/>
     * 3. 将响应信封和加密后的数据打包
     *
     * @param data 待加密数据
     * @return 加密后的数据
     * @throws Exception 加密异常
     */
    public byte[] encrypt(byte[] data) throws Exception {
        byte[] responseEnvelopData = getResEnvelopData();
        byte[] responseBodyData = GzipUtils.toGzip(data);
        byte[] desBody = encryptBody(mDesKey, responseBodyData);
        return packet(responseEnvelopData, desBody);
    }

    /**
     * 生成公钥更新时返回给客户端的响应数据
     *
     * @param publicKey rsa公钥
     * @return 生成好的返回协议包
     */
    public byte[] getPublicKeyUpdateData(String publicKey) throws IOException {
        byte[] rsaResponseData = getResEnvelopData(publicKey);
        return packet(rsaResponseData);
    }

    /**
     * 解密Data数据 协议格式：(数据长度(6位长度))__数据(byte[])
     * <pre>
     * 1. 数据整体结构 (envelopLengthWithString)(envelop)(desKeyLengthWithString)(desKey)(desDataLengthWithString)(desData) </pre>
     *
     * @param data       待解密数据
     * @param privateKey PKCS8格式的RSA私钥，用于解密desKey
     * @return 解密后的原始请求数据
     * @throws Exception 解密异常，desKey解密失败时抛出 {@link RsaDecryptException}
     */
    public byte[] decrypt(byte[] data, String privateKey) throws Exception {
        ByteArrayInputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(data);
            byte[] wrapDataLength = new byte[FORMAT_LENGTH];
            inStream.read(wrapDataLength);
            int wrapDataLengthVal = unFormatLength(wrapDataLength);
            byte[] wrapData = new byte[wrapDataLengthVal];
            inStream.read(wrapData);
            String wrapDataStr = new String(wrapData);

            byte[] desKeyLength = new byte[FORMAT_LENGTH];
            inStream.read(desKeyLength);
            int desKeyLengthVal = unFormatLength(desKeyLength);
            byte[] desKey = new byte[desKeyLengthVal];
            inStream.read(desKey);

            byte[] decryptDesKey;
            try {
                decryptDesKey = Rsa.decrypt(desKey, privateKey);
            } catch (Exception e) {
                throw new RsaDecryptException();
            }
            mDesKey = new String(decryptDesKey, UTF_8);

            byte[] dataLength = new byte[FORMAT_LENGTH];
            inStream.read(dataLength);
            int dataLengthVal = unFormatLength(dataLength);
            byte[] decodeData = new byte[dataLengthVal];
            inStream.read(decodeData);
            byte[] decry = decryptBody(mDesKey, decodeData);
            return GzipUtils.unGZip(decry);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 封包 协议格式：长度(6位长度)__数据(byte[])
     *
     * @param data 待打包的数据内容
     * @return 打包后的数据
     */
    private byte[] packet(byte[]... data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            for (int i = 0; i < data.length; i++) {
                dataOutputStream.write(formatLength(data[i].length).getBytes(UTF_8));
                dataOutputStream.write(data[i]);
            }
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 根据3DESKey信息，返回加密后的内容
     *
     * @param triDesKey    3DES加密的密码信息
     * @param requestData 待加密数据，以byte[]的形式输入
     * @return 加密后的数据，以byte[]的形式输出
     * @throws Exception 加密过程中如果抛出异常，参考{@link Exception}
     */
    private byte[] encryptBody(String triDesKey, byte[] requestData) throws Exception {
        return DesCBC.encrypt(triDesKey, requestData);
    }

    /**
     * 根据3DESKey信息，返回解密后的内容
     *
     * @param triDesKey    3DES解密的key信息
     * @param responseData 待解密数据，以byte[]的形式输入
     * @return 解密后的数据，以byte[]的形式输出
     * @throws Exception 如果抛出异常，参考{@link Exception}
     */
    private byte[] decryptBody(String triDesKey, byte[] responseData) throws Exception {
        return DesCBC.decrypt(triDesKey, responseData);
    }

    /**
     * trans string length to int val
     *
     * @param length 长度字段的字节
     * @return 长度值
     * @throws UnsupportedEncodingException if unsupported encoding exception happens
     */
    private int unFormatLength(byte[] length) throws UnsupportedEncodingException {
        String strLen = new String(length, UTF_8);
        return Integer.parseInt(strLen);
    }

    /**
     * 将length整形数据转为标准长度为6位的字符串
     *
     * @param length 整形数据长度
     * @return 标准6位字符串
     */
    private String formatLength(int length) {
        return String.format(Locale.US, "%06d", length);
    }

    /**
     * 构建响应内容--默认内容
     *
     * @return 响应内容
     */
    private byte[] getResEnvelopData() throws UnsupportedEncodingException {
        return "{\"data\":{\"api_version\":\"1.0\"}}".getBytes(UTF_8);
    }

    /**
     * 构建响应内容：包含服务端公钥
     *
     * @param publicKey 服务端公钥
     * @return 包含公钥的格式化响应信息
     * @throws UnsupportedEncodingException if unsupported encoding exception happens
     */
    private byte[] getResEnvelopData(String publicKey) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("\"data\":").append("{").append("\"api_version\":").append("\"1.0\",");
        builder.append("\"public_key\":").append("\"").append(publicKey).append("\"}}");
        return builder.toString().getBytes(UTF_8);
    }
}
