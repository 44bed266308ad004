package tb;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the app's modules that have been loaded: each class registers its id from
 * its static block when the class is first used.
 */
public final class ModuleInitializer {

    private static final Set<Integer> LOADED = Collections.synchronizedSet(new HashSet<Integer>());

    private ModuleInitializer() {
    }

    public static void register(int id) {
        LOADED.add(id);
    }

    public static void init(int id) {
        LOADED.add(id);
    }
}
