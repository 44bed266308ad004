/*
 * Integer identifiers for the engine's own UI strings: text-selection menu labels, color-picker
 * titles and buttons, and date, time, month and week picker titles, separators and accessibility
 * labels. Values run from 33000 to 33045, one per constant, with no gaps or repeats. The class
 * only holds the numbers and performs no lookup itself.
 */
package org.chromium.base;

public class UCStringResources {

    /**
     * Numbering starts here and rises by one per declaration in textual order, so the next free
     * value is 33046. A reused number would make two names stand for the same string.
     */
    public static final int IDS_UC_TEXT_PLAY_ON_MOBILE_WARNING =
        33000;
    public static final int IDS_UC_TEXT_SELECTION_COPY =
        33001;
    public static final int IDS_UC_TEXT_SELECTION_CUT =
        33002;
    public static final int IDS_UC_TEXT_SELECTION_PASTE =
        33003;
    public static final int IDS_UC_TEXT_SELECTION_SEARCH =
        33004;
    public static final int IDS_UC_TEXT_SELECTION_SHARE =
        33005;
    public static final int IDS_UC_TEXT_SELECTION_SELECT =
        33006;
    public static final int IDS_UC_TEXT_SELECTION_FULL =
        33007;
    public static final int IDS_UC_TEXT_SELECTION_SHARE_TO =
        33008;
    public static final int IDS_UC_COLOR_PICKER_DIALOG_TITLE =
        33009;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_SET =
        33010;
    /**
     * Values follow declaration order, not feature grouping: this generic label takes 33011
     * between color-picker entries, and IDS_UC_SET does the same at 33016.
     */
    public static final int IDS_UC_CANCEL = 33011;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_MORE =
        33012;
    public static final int IDS_UC_COLOR_PICKER_HUE =
        33013;
    public static final int IDS_UC_COLOR_PICKER_SATURATION =
        33014;
    public static final int IDS_UC_COLOR_PICKER_VALUE =
        33015;
    public static final int IDS_UC_SET = 33016;
    public static final int IDS_UC_MONTH_PICKER_DIALOG_TITLE =
        33017;
    public static final int IDS_UC_ACCESSIBILITY_DATE_PICKER_MONTH =
        33018;
    public static final int IDS_UC_DATE_PICKER_DIALOG_TITLE =
        33019;
    public static final int IDS_UC_TIME_PICKER_DIALOG_TITLE =
        33020;
    public static final int IDS_UC_DATE_TIME_PICKER_DIALOG_TITLE =
        33021;
    public static final int IDS_UC_WEEK_PICKER_DIALOG_TITLE =
        33022;
    public static final int IDS_UC_CLEAN_UP = 33023;
    public static final int IDS_UC_ACCESSIBILITY_DATE_PICKER_YEAR =
        33024;
    /**
     * The separator and sub-separator IDs (33025, 33027) interleave with the accessibility
     * time-picker labels rather than forming a block of their own.
     */
    public static final int IDS_UC_TIME_PICKER_DIALOG_SEPARATOR =
        33025;
    public static final int IDS_UC_ACCESSIBILITY_TIME_PICKER_SECOND =
        33026;
    public static final int IDS_UC_TIME_PICKER_DIALOG_SUB_SEPARATOR =
        33027;
    public static final int IDS_UC_ACCESSIBILITY_TIME_PICKER_MILLI =
        33028;
    public static final int IDS_UC_ACCESSIBILITY_TIME_PICKER_AMPM =
        33029;
    public static final int IDS_UC_ACCESSIBILITY_DATETIME_PICKER_DATE =
        33030;
    public static final int IDS_UC_ACCESSIBILITY_DATETIME_PICKER_TIME =
        33031;
    public static final int IDS_UC_ACCESSIBILITY_DATETIME_PICKER_MINUTE =
        33032;
    public static final int IDS_UC_ACCESSIBILITY_DATE_PICKER_WEEK =
        33033;
    public static final int IDS_UC_ACCESSIBILITY_DATE_PICKER_HOUR =
        33034;
    public static final int IDS_UC_TIME_PICKER_DIALOG_AM =
        33035;
    public static final int IDS_UC_TIME_PICKER_DIALOG_PM =
        33036;
    /**
     * The eight preset color-button labels occupy a contiguous run from 33037 through 33044, with
     * red first and white last.
     */
    public static final int IDS_UC_COLOR_PICKER_BUTTON_RED =
        33037;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_CYAN =
        33038;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_BLUE =
        33039;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_GREEN =
        33040;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_MAGENTA =
        33041;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_YELLOW =
        33042;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_BLACK =
        33043;
    public static final int IDS_UC_COLOR_PICKER_BUTTON_WHITE =
        33044;
    /**
     * This is the last ID, 33045. As compile-time constants, these values are inlined into
     * referencing classes, so renumbering needs those classes recompiled.
     */
    public static final int IDS_UC_DATE_TIME_OTHER =
        33045;

}
