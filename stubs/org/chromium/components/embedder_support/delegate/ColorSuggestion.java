/*
 * Stand-in for the browser engine's colour suggestion of a page's colour input
 * (org.chromium.components.embedder_support.delegate.ColorSuggestion), with the short field names
 * its build gives: a is the colour, b its label (may be empty).
 */
package org.chromium.components.embedder_support.delegate;

public class ColorSuggestion {
    public final int a;
    public final String b;

    public ColorSuggestion(int color, String label) {
        this.a = color;
        this.b = label;
    }
}
