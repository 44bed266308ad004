/*
 * Empty class whose private constructor blocks instantiation.
 */
package org.chromium.base;

/**
 * LocaleUtilsLevel24.
 */
public class LocaleUtilsLevel24 {
    private LocaleUtilsLevel24() {
    }
}
