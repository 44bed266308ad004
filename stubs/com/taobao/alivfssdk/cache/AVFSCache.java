/*
 * Stand-in for the maker's alivfs SDK (com.taobao.alivfssdk.cache.AVFSCache): the cache of one
 * module, a folder on local storage. Its file cache keeps each object serialized in a file of
 * that folder named after the key. Some callers know it by its short name b, and its file cache by g.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URLEncoder;

public class AVFSCache extends b {

    private final String moduleName;
    private final File dir;
    private ClassLoader classLoader = AVFSCache.class.getClassLoader();
    private AVFSCacheConfig config = new AVFSCacheConfig();

    AVFSCache(String moduleName, File dir) {
        this.moduleName = moduleName;
        this.dir = dir;
    }

    public String getModuleName() {
        return moduleName;
    }

    public File getDir() {
        return dir;
    }

    /** The module's settings (its size limit); returns this cache. */
    public AVFSCache moduleConfig(AVFSCacheConfig config) {
        // This stub keeps the config but never reads its limitSize, so a module's file cache here
        // grows with every key written, unlike the alivfs SDK, whose module cache keeps to the
        // size limit that this config sets.
        this.config = config;
        return this;
    }

    /** The class loader that objects read back from the file cache are made with. */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public g b() {
        return (g) getFileCache();
    }

    public <K, V> IAVFSCache getFileCache() {
        return new FileCache();
    }

    private class FileCache implements IAVFSCache, g {
        @Override
        public boolean setObjectForKey(String key, Object object) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(object);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public boolean removeObjectForKey(String key) {
            return file(key).delete();
        }

        @Override
        public Object objectForKey(String key) {
            File file = file(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new LoaderObjectInputStream(new FileInputStream(file), classLoader)) {
                return in.readObject();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean a(String key, Object value) {
            return setObjectForKey(key, value);
        }

        @Override
        public <T> T a(String key, Class<T> type) {
            Object value = objectForKey(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public java.util.Set<String> a() {
            java.util.Set<String> keys = new java.util.HashSet<>();
            String[] names = dir.list();
            for (String name : names == null ? new String[0] : names) {
                try {
                    keys.add(java.net.URLDecoder.decode(name, "UTF-8"));
                } catch (IOException e) {
                    keys.add(name);
                }
            }
            return keys;
        }
    }

    private File file(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class LoaderObjectInputStream extends ObjectInputStream {
        private final ClassLoader loader;

        LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
            super(in);
            this.loader = loader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
