package tb;

/**
 * The ids of the exception bubble's strategies that hurry the courier (the goods header's hurry
 * button, the map's hurry bubble).
 */
public final class StrategyIds {
    public static final String STRATEGY_C3 = "C3";
    public static final String STRATEGY_B = "B";
    public static final String STRATEGY_A4 = "A4";

    private StrategyIds() {
    }
}
