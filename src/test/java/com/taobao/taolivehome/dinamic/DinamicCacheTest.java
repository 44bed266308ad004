package com.taobao.taolivehome.dinamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.taobao.taolivehome.dinamic.utils.DinamicCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live lists' cache of card views that card groups reuse: per card type a ring that keeps one
 * view less than its size, handed back first in, first out.
 */
@RunWith(RobolectricTestRunner.class)
public class DinamicCacheTest {

    @Test
    public void keepsOneViewLessThanItsSizePerCardTypeFirstInFirstOut() {
        DinamicCache cache = new DinamicCache(3);
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        View c = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        cache.setView("live", a);
        cache.setView("live", b);
        cache.setView("live", c);
        cache.setView("video", other);

        assertSame(a, cache.getView("live"));
        // a freed slot takes a view again, behind the ones already kept
        cache.setView("live", c);
        assertSame(b, cache.getView("live"));
        assertSame(c, cache.getView("live"));
        assertNull(cache.getView("live"));
        assertSame(other, cache.getView("video"));

        cache.setView("live", a);
        cache.destroy();
        assertNull(cache.getView("live"));
        assertNull(cache.getView(""));
    }
}
