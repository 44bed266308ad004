package tb;

/**
 * The same record of loaded components as ComponentRegistry, under the name that the logistics
 * classes call from their static blocks.
 */
public final class ClassInitRecorder {

    private ClassInitRecorder() {
    }

    public static void record(int id) {
        ComponentRegistry.register(id);
    }
}
