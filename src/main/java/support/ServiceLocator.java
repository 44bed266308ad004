package support;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services of the local module by their type; LocalServer.init puts them in.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
