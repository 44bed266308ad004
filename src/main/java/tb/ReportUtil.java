package tb;

/**
 * The same record of loaded components as ComponentRegistry, under the name that the logistics
 * classes call from their static blocks.
 */
public final class ReportUtil {

    private ReportUtil() {
    }

    public static void addClassCallTime(int id) {
        ComponentRegistry.register(id);
    }
}
