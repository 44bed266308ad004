/*
 * Declares an empty utility class with no fields or methods.
 */
package android.taobao.util;

public class DigestUtils {

}
