/*
 * Holds static per-language character tables, each starting with 'a' followed by characters from
 * that language's script, plus a font-initialization flag that nothing in the class sets.
 */
package org.chromium.base.helper;

public class SkiaFontHelper {
    private static char[] ZhLanguagesChar = new char[]{'a', '一'};
    private static char[] JaLanguagesChar = new char[]{'a', 'ぁ'};
    private static char[] KoLanguagesChar = new char[]{'a', '가'};
    private static char[] HiLanguagesChar = new char[]{'a', '\u0901', '\u0b82', 'అ'};
    private static char[] ArLanguagesChar = new char[]{'a', 'ض', 'ݙ', 'ﭑ', 'ﹱ'};
    /**
     * Starts false and no code in this class changes it.
     */
    private static boolean gInitFont = false;
    private static char[] ViLanguagesChar = new char[]{'a', 'ꬃ'};

}
