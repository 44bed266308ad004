package com.taobao.android.interactive.shortvideo;

import java.util.Locale;

/**
 * A video position in milliseconds as the progress bar shows it: minutes and seconds (mm:ss).
 */
public class TimeFormatter {

    public static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
