package tb;

/**
 * Records that a class of the app was loaded, by its id: the same record as ComponentRegistry.
 */
public final class ClassVerifier {

    private ClassVerifier() {
    }

    public static void verify(int id) {
        ComponentRegistry.register(id);
    }
}
