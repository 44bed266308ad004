/*
 * Stand-in for the Atlas bundle framework's class loader of one bundle
 * (android.taobao.atlas.framework.BundleClassLoader).
 */
package android.taobao.atlas.framework;

public abstract class BundleClassLoader extends ClassLoader {

    protected BundleClassLoader(ClassLoader parent) {
        super(parent);
    }

    /** whether the bundle's classes are all there */
    public abstract boolean validateClasses();
}
