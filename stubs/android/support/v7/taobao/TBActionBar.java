/*
 * Stand-in for the maker's support-library action bar extension (android.support.v7.taobao):
 * the styles an action bar is drawn in.
 */
package android.support.v7.taobao;

public class TBActionBar {

    /** NORMAL: dark content on a light bar; DARK: light content on a dark bar. */
    public enum ActionBarStyle {
        NORMAL,
        DARK
    }
}
