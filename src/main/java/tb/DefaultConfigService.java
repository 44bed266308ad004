package tb;

/**
 * The remote settings of the app's config center (Orange), as a ConfigService.
 */
public class DefaultConfigService extends OrangeConfig2 implements ConfigService {
}
