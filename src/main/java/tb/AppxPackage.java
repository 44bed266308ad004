package tb;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

/** The appx framework's global package; {@code proxyEnabled} tells whether it is loaded through the IDE's proxy. */
public class AppxPackage implements ResourcePackage {
    public boolean proxyEnabled;
}
