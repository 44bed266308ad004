/*
 * Holds one debug module read from an asset JSON file: its name and description, the asset file it
 * came from, and its settings rows, each shown as either a switch or an input box.
 */
package com.taobao.trade.debug.business;

import java.io.Serializable;
import java.util.List;

public class TradeDebugData implements Serializable {

    public String moduleName;
    public String moduleDesc;
    /**
     * Set by TradeDebugEngine to the source asset name after parsing, replacing any value from the
     * JSON.
     */
    public String finalAssetsFileName;
    public List<ModuleInfo> moduleInfo;

    public static class ModuleInfo implements Serializable {
        /**
         * 类型: 1 是开关  0 是输入框
         */
        public int type;

        /**
         * 对应的显示文本,比如 测试环境
         */
        public String titleDesc;

        /**
         * 标志, 比如 TEST_MODULE_TEMPLATE_MODULE_FLAG
         */
        public String titleName;

        /**
         * 比如有些配置默认值是always，可以设置成这样
         */
        public String defaultValue;
        // 用户输入的值,当type==0时用到
        public String inputValue;
    }


}
