package tb;

import com.taobao.milavan.service.EnvironmentService;

/**
 * The logistics module's environment: the host app it runs in and the server stage, as the
 * EnvironmentService that the module's start registers gives them (DEFAULT and ONLINE without one).
 */
public final class EnvironmentManager {
    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    private EnvironmentService service() {
        return (EnvironmentService) ServiceManager.getInstance().getService(EnvironmentService.class.getName());
    }

    public EnvironmentService.CONTAINER_TYPE getContainerType() {
        EnvironmentService service = service();
        return service != null ? service.getContainerType() : EnvironmentService.CONTAINER_TYPE.DEFAULT;
    }

    public EnvironmentService.Stage getStage() {
        EnvironmentService service = service();
        return service != null ? service.getStage() : EnvironmentService.Stage.ONLINE;
    }
}
