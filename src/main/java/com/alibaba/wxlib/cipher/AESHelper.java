/*
 * AES-encrypts or decrypts a whole byte array in one doFinal call, building the key directly from
 * the raw key bytes and using whatever transformation string the caller passes. The public encrypt
 * and decrypt methods only delegate to the underscore versions.
 */
package com.alibaba.wxlib.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AESHelper {
	public static byte[] _encrypt(byte[] key, byte[] content, String cipher) throws Exception {
		byte[] enContent = null;
		// A null or zero-length key, or null content, returns null instead of throwing. Empty
		// content still goes through the cipher.
		if (key == null || key.length == 0 || content == null) {
			return null;
		}

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher enCipher = Cipher.getInstance(cipher);
		enCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		enContent = enCipher.doFinal(content);
		return enContent;
	}
	
	public static byte[] _decrypt(byte[] key, byte[] content, String cipher) throws Exception {
		byte[] deContent = null;
		if (key == null || key.length == 0 || content == null) {
			return null;
		}

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher deCipher = Cipher.getInstance(cipher);
		deCipher.init(Cipher.DECRYPT_MODE, skeySpec);
		deContent = deCipher.doFinal(content);
		return deContent;
	}
	
	public static byte[] encrypt(byte[] seed, byte[] cleartext, String cipher) throws Exception {
		return _encrypt(seed, cleartext, cipher);
	}
	
	public static byte[] decrypt(byte[] seed, byte[] encrypted, String cipher) throws Exception {
		return _decrypt(seed, encrypted, cipher);
	}

}
