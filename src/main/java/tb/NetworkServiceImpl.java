package tb;

import com.taobao.milavan.service.NetworkService;

/**
 * This app's {@link NetworkService}, which {@code com.milavan.logistic.LogisticManager} registers.
 */
public class NetworkServiceImpl implements NetworkService {
}
