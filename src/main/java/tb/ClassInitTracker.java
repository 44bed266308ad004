package tb;

/**
 * The same record of loaded components as ComponentRegistry, under the name that the logistics
 * classes call from their static blocks.
 */
public final class ClassInitTracker {

    private ClassInitTracker() {
    }

    public static void track(int id) {
        ComponentRegistry.register(id);
    }
}
