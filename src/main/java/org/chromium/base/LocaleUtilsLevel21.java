/*
 * Empty class whose private constructor blocks instantiation.
 */
package org.chromium.base;

/**
 * LocaleUtilsLevel21.
 */
public class LocaleUtilsLevel21 {
    private LocaleUtilsLevel21() {
    }
}
