package tb;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logistics module's services: the host registers each service's implementation class under
 * the service's name when it starts the module; the first lookup makes the implementation. It also
 * keeps the application the module runs in.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, String> classes = new ConcurrentHashMap<String, String>();
    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private Application application;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** The application the module was started in (the running one before that). */
    public Context getContext() {
        return application != null ? application : com.taobao.tao.Globals.getApplication();
    }

    public void register(String name, String implClassName) {
        classes.put(name, implClassName);
        services.remove(name);
    }

    /** The service registered under the name, made on first use; null when none is registered. */
    public Object getService(String name) {
        Object service = services.get(name);
        String implClassName = classes.get(name);
        if (service == null && implClassName != null) {
            try {
                service = Class.forName(implClassName).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make service " + name + " from " + implClassName, e);
            }
            services.put(name, service);
        }
        return service;
    }

    public Object get(String name) {
        return getService(name);
    }
}
