package com.alibaba.wxlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

/** The listener set of the IM lib: what a bulk removal (here retainAll) reports is what the set then holds. */
public class WXWeakHashSetTest {

    @Test
    public void retainAllTakesTheOtherElementsOutOfTheSet() {
        String first = new String("first");
        String second = new String("second");
        WXWeakHashSet<String> set = new WXWeakHashSet<>();
        set.add(first);
        set.add(second);
        assertTrue(set.retainAll(Collections.singleton(second)));
        assertFalse(set.contains(first));
        assertEquals(1, set.size());
    }
}
