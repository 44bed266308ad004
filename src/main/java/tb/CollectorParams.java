package tb;

/**
 * What an awareness collector is asked for: the name of the rule variable whose value it fetches.
 */
public class CollectorParams {
    public String name;
}
