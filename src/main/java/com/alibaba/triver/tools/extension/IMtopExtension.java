package com.alibaba.triver.tools.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Extension that tells the tools which mtop environment the app runs against.
 */
public interface IMtopExtension extends Extension {

    String getEnviroment();
}
