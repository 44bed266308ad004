package tb;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the app's classes that have been loaded: each class marks its id from its
 * static block when the class is first used.
 */
public final class ClassLoadMarker {

    private static final Set<Integer> MARKED = Collections.synchronizedSet(new HashSet<Integer>());

    private ClassLoadMarker() {
    }

    public static void mark(int id) {
        MARKED.add(id);
    }
}
