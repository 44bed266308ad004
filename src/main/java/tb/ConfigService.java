package tb;

/**
 * The app's remote settings by group and key, under the name that the short video frames use.
 */
public interface ConfigService extends ConfigProvider {
}
