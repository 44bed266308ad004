/*
 * Stand-in for the browser engine's navigation history (its members shortened by the engine's
 * build): the entries a, the current index b.
 */
package org.chromium.content_public.browser;

import java.util.ArrayList;
import java.util.List;

public class NavigationHistory {
    public final List<NavigationEntry> a = new ArrayList<NavigationEntry>();
    public int b;

    public NavigationEntry a(int index) {
        return a.get(index);
    }
}
