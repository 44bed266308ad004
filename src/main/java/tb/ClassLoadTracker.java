package tb;

/**
 * The same record of loaded classes as ClassLoadMarker, under the name that the shop's classes
 * call from their static blocks.
 */
public final class ClassLoadTracker {

    private ClassLoadTracker() {
    }

    public static void track(int id) {
        ClassLoadMarker.mark(id);
    }
}
