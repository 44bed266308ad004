package tb;

import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.utils.TidaAdapterUtils;

/**
 * The key under which a licence list holds an API kind's licences: the same name that the licence
 * check looks them up under (TidaAdapterUtils.getApiType).
 */
public class LicenseKeys {
    public static String of(ApiType apiType) {
        return TidaAdapterUtils.getApiType(apiType);
    }
}
