package com.taobao.android.purchase.core.theme;

import java.util.List;
import java.util.Map;

/**
 * 设定自定义的样式
 */

public interface IConfiguration {

    /**
     * 整体将从respository路径去获取配置的内容
     * @return
     */
    String getConfigurationPath();

    /**
     * 可定制化的数据，map里的list里有几条
     * @return
     */
    Map<String, List<String>> getCustomKV();


}
