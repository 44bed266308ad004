package tb;

import com.taobao.milavan.service.EnvironmentService;

/**
 * This app's {@link EnvironmentService}, which {@code com.milavan.logistic.LogisticManager}
 * registers: the module runs in the shopping app against the online servers.
 */
public class EnvironmentServiceImpl implements EnvironmentService {

    @Override
    public CONTAINER_TYPE getContainerType() {
        return CONTAINER_TYPE.TAOBAO;
    }

    @Override
    public Stage getStage() {
        return Stage.ONLINE;
    }
}
