/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes and returns Base64 ciphertext.
 * It returns null when the key cannot be parsed or encryption fails.
 */
package com.alipay.android.phone.inside.common.sec;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {

	private static final String ALGORITHM = "RSA";

	/**
	 * Returns null instead of throwing on bad Base64, a malformed key or an unknown algorithm, so
	 * the caller must check.
	 */
	private static PublicKey getPublicKeyFromX509(String algorithm, String encodedKey) {

		PublicKey pubKey = null;

		try {
			byte[] kb = Base64.decode(encodedKey, Base64.NO_WRAP);
			X509EncodedKeySpec spec = new X509EncodedKeySpec(kb);
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			pubKey = keyFactory.generatePublic(spec);
		} catch (Exception e) {
		}

		return pubKey;
	}

	public static String encrypt(String content, String publickKey) {

		if ("".equals(content)) {
			return "";
		}

		try {
			PublicKey key = getPublicKeyFromX509(ALGORITHM, publickKey);

			if (key == null) {
				return null;
			}

			// PKCS#1 v1.5 padding caps the plaintext at the key size in bytes minus 11, e.g. 117
			// bytes for a 1024-bit key. Longer UTF-8 input throws and yields null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
			return new String(Base64.encode(result, Base64.NO_WRAP));
		} catch (Exception e) {
      Log.e("RSAHelper", "", e);
		}

		return null;
	}

}
