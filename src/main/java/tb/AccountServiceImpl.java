package tb;

import com.taobao.milavan.service.AccountService;

/**
 * This app's {@link AccountService}, which {@code com.milavan.logistic.LogisticManager} registers.
 */
public class AccountServiceImpl implements AccountService {
}
