/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 32-byte key
 * built from a string and a fresh random 16-byte IV for each encryption. encrypt puts the IV in
 * front of the ciphertext and decrypt splits it off again, so decrypt only accepts data laid out
 * the way encrypt writes it. Both methods return null when any exception is thrown.
 */
package org.chromium.base.aes;

import android.annotation.SuppressLint;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
public class Aes {
    /**
     * Pads the string with '0' characters or cuts it to 32 characters, then uses the first 32
     * UTF-8 bytes as a 256-bit key; null counts as empty. For example, "abc" becomes "abc"
     * followed by 29 zeros, and a key with multi-byte characters is cut at byte 32.
     */
    private static SecretKeySpec createKey(String key) {
        if (key == null)
            key = "";

        StringBuffer nrKey = new StringBuffer(32);
        nrKey.append(key);
        while (nrKey.length() < 32)
            nrKey.append("0");
        if (nrKey.length() > 32) {
            nrKey.setLength(32);
        }

        byte[] bytes = null;
        try {
            bytes = nrKey.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            a.b(e);
        }
        return new SecretKeySpec(bytes, 0, 32, "AES");
    }

    @SuppressLint("TrulyRandom")
    private static byte[] createIv() {
        byte[] iv = { 1, 0x03, 0x02, 0x08, 0x07, 0x06, 0x08, 0x03, 0x06, 0x02, 0x01, 0x07, 0x05, 0x04, 0x05, 0x09 };

        // nextBytes overwrites all 16 preset bytes, so none of the initial values reach the
        // cipher.
        try {
            SecureRandom.getInstance("SHA1PRNG", "Crypto").nextBytes(iv);
        } catch (Exception e) {
            // provider not available: still use a random IV
            new SecureRandom().nextBytes(iv);
        }

        return iv;
    }

    // use key(32bytes) encoded data
    private static final String AES_PADDING = "AES/CBC/PKCS5Padding";

    // append iv before encode data
    public static byte[] encrypt(byte[] clear, String key) {
        try {
            SecretKeySpec keySpec = createKey(key);
            byte[] iv = createIv();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance(AES_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(clear);
            // The output is the 16-byte IV followed by the ciphertext; for example, 20 input bytes
            // pad to 32 bytes of ciphertext, giving 48 bytes in all.
            ByteBuffer buffer = ByteBuffer.allocate(16 + encrypted.length);
            buffer.put(iv, 0, 16);
            buffer.put(encrypted, 0, encrypted.length);
            buffer.position(0);
            return buffer.array();
        } catch (Exception e) {
            a.b(e);
        }
        return null;
    }

    // parse iv before decode data
    public static byte[] decrypt(byte[] encrypted, String key) {
        // A null input throws inside the try, so it also ends in a null return.
        try {
            int encryptedLength = encrypted.length;
            // Input of 16 bytes or fewer has no ciphertext after the IV and falls through to
            // return null.
            if (encryptedLength > 16) {
                ByteBuffer bufferIv = ByteBuffer.allocate(16);
                ByteBuffer bufferData = ByteBuffer.allocate(encryptedLength - 16);
                bufferIv.put(encrypted, 0, 16);
                bufferData.put(encrypted, 16, encryptedLength - 16);
                SecretKeySpec keySpec = createKey(key);
                IvParameterSpec ivSpec = new IvParameterSpec(bufferIv.array());
                Cipher cipher = Cipher.getInstance(AES_PADDING);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                // doFinal throws on a wrong key or bad padding, and the catch turns that into a
                // null return.
                return cipher.doFinal(bufferData.array());
            }
        } catch (Exception e) {
            a.b(e);
        }

        return null;
    }
}
