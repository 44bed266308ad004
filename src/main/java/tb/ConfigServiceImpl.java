package tb;

import com.taobao.milavan.service.ConfigService;

/**
 * This app's {@link ConfigService}, which {@code com.milavan.logistic.LogisticManager} registers.
 */
public class ConfigServiceImpl implements ConfigService {
}
