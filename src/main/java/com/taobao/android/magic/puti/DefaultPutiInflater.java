/*
 * Turns compiled layout bytes into a view tree by building an XmlBlock over the bytes through
 * reflection, asking it for a parser and passing that parser, with the given parent, to the
 * platform LayoutInflater. Any failure along the way yields a null view.
 */
package com.taobao.android.magic.puti;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Inflates compiled layout bytes through the hidden XmlBlock class.
 */
class DefaultPutiInflater extends PutiInflater {

    /**
     * Shared by all instances. If the lookup fails, the field stays null and the lookup runs again
     * on the next inflate.
     */
    private static Constructor<?> xmlBlockConstructor;

    private Context mContext;

    DefaultPutiInflater(Context context) {
        mContext = context;
    }

    @Override
    public View inflate(byte[] template, ViewGroup parent) {
        if (xmlBlockConstructor == null) {
            try {
                Class<?> clazz = Class.forName("android.content.res.XmlBlock");
                xmlBlockConstructor = clazz.getConstructor(byte[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View view = null;
        if (xmlBlockConstructor != null) {
            try {
                // The finally below closes both the parser and the block even when inflation
                // throws.
                Object block = xmlBlockConstructor.newInstance(template);
                Object parser = null;
                try {
                    parser = ReflectUtils.invoke(block, "newParser");
                    if (parser != null && parser instanceof XmlResourceParser) {
                        view = LayoutInflater.from(mContext).inflate((XmlResourceParser) parser, parent);
                    }
                } finally {
                    if (parser instanceof XmlResourceParser) {
                        ((XmlResourceParser) parser).close();
                    }
                    ReflectUtils.invoke(block, "close");
                }
            } catch (Exception e) {
            	PLog.e("File Parser Error", e);
            }

        }
        // Null when the constructor lookup failed, the parser was not an XmlResourceParser, or
        // inflation threw.
        return view;
    }
}
