package tb;

/**
 * Records that a class of the app was loaded, by its id: the same record as ComponentRegistry.
 */
public final class StaticInitTracker {

    private StaticInitTracker() {
    }

    public static void track(int id) {
        ComponentRegistry.register(id);
    }
}
