package tb;

/** The same record of loaded components as ComponentRegistry, under the name that the shop title bars call. */
public final class ClassLoadMonitor {

    private ClassLoadMonitor() {
    }

    public static void onClassLoad(int id) {
        ComponentRegistry.register(id);
    }
}
