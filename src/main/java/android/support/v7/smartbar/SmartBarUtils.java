/*
 * Holds only two private static fields, starting at -1 and false.
 */
package android.support.v7.smartbar;

@Deprecated
public class SmartBarUtils {
    private static int sSupportSamrtBar = -1;
    private static boolean sChangeState = false;
}
