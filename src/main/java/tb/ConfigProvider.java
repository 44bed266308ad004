package tb;

/**
 * A source of the app's remote settings by group and key, with the value to use when none is set.
 */
public interface ConfigProvider {

    String getConfig(String group, String key, String defaultValue);
}
