package tb;

/**
 * The live home lists' page size (the home's switch "pageSize", 10 by default).
 */
public class ListConfig {

    public static int getPageSize() {
        return (int) AppConfig.getPageSize();
    }
}
