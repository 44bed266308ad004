package tb;

/**
 * The same record of loaded components as ComponentRegistry, under the name that the logistics
 * classes call from their static blocks.
 */
public final class ClassLoadTracer {

    private ClassLoadTracer() {
    }

    public static void trace(int id) {
        ComponentRegistry.register(id);
    }
}
