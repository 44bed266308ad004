package tb;

import com.taobao.interact.publish.service.PublishConfig;

/**
 * Holds the config of the running image publish, which its caller sets before opening the
 * publish screens; until then a publish asks for no editing.
 */
public class PublishEnvironment {

    private static final PublishEnvironment INSTANCE = new PublishEnvironment();

    private PublishConfig config;

    public static PublishEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized PublishConfig getConfig() {
        if (config == null) {
            config = new PublishConfig.Builder().build();
        }
        return config;
    }

    public synchronized void setConfig(PublishConfig config) {
        this.config = config;
    }
}
