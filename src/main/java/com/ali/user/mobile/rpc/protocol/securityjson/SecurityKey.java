/*
 * Builds a random string of the requested length from a SecureRandom. Each character is equally
 * likely to be an uppercase letter, a lowercase letter or a digit, and a length of 0 yields an
 * empty string.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import java.security.SecureRandom;
import java.util.Random;

public class SecurityKey {

    public static String getRandomString(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(3);
            switch (number) {
                case 0:
                    // Rounding nextDouble() * 25 + 65 gives 65 to 90, the ASCII codes for 'A' to
                    // 'Z'; with 97 it gives 'a' to 'z'.
                    sb.append(String.valueOf((char) (Math.round(random.nextDouble() * 25 + 65))));
                    break;
                case 1:
                    sb.append(String.valueOf((char) (Math.round(random.nextDouble() * 25 + 97))));
                    break;
                case 2:
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }

}
