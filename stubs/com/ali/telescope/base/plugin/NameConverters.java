/*
 * Stand-in for the Telescope monitor SDK's name converters (how a page's class name is named in its
 * reports): the default keeps the name as it is.
 */
package com.ali.telescope.base.plugin;

public class NameConverters {

    public interface NameConverter {
        String convert(String name);
    }

    public static final NameConverter DEFAULT_CONVERTR = new NameConverter() {
        @Override
        public String convert(String name) {
            return name;
        }
    };
}
