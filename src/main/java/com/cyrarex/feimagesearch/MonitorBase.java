package com.cyrarex.feimagesearch;

/**
 * Base of the image search's monitors: the error codes that each monitor's alarm extends.
 */
public class MonitorBase {

    public static class ErrorCode {
    }
}
