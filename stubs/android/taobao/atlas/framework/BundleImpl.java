/*
 * Stand-in for the Atlas bundle framework's bundle (android.taobao.atlas.framework.BundleImpl):
 * an installed bundle, its class loader, and its start.
 */
package android.taobao.atlas.framework;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public abstract class BundleImpl implements Bundle {

    public abstract ClassLoader getClassLoader();

    @Override
    public abstract void start() throws BundleException;
}
