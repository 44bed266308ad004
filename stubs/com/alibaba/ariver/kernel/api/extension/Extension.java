// Stand-in for the mini app engine's extension (com.alibaba.ariver.kernel.api.extension.Extension): told when it is set up and dropped.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    void onInitialized();

    void onFinalized();
}
