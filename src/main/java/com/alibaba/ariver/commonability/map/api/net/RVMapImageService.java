/*
 * Declares a proxiable service with one call that takes a URL and an ImageCallback; @DefaultImpl
 * names the class used by default.
 */
package com.alibaba.ariver.commonability.map.api.net;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.api.net.RVMapImageServiceImpl")
public interface RVMapImageService extends Proxiable {

    void getImageWithByte(final String url, final ImageCallback imageCallback);
}
