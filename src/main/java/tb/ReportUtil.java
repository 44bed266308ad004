package tb;

/**
 * The same record of loaded components as ComponentRegistry, under the name that the logistics
 * classes (addClassCallTime) and the mini app kit's title bars (report) call from their static blocks.
 */
public final class ReportUtil {

    private ReportUtil() {
    }

    public static void addClassCallTime(int id) {
        ComponentRegistry.register(id);
    }

    public static void report(int id) {
        ComponentRegistry.register(id);
    }
}
