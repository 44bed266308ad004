/*
 * Stand-in for the mini app engine's file ability helper (com.alibaba.ariver.commonability.file.i,
 * its short name): the name under which the file ability keeps a key's files in the cache folder,
 * the key's MD5 in hex (the tools' panels read the current app's logs from it).
 */
package com.alibaba.ariver.commonability.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class i {

    public static String a(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return key;
        }
    }
}
