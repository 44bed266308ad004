/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DRegisterCenter {

    private static final DRegisterCenter INSTANCE = new DRegisterCenter();

    private final Map<String, DinamicViewAdvancedConstructor> viewConstructors = new ConcurrentHashMap<>();
    private final Map<String, AbsDinamicDataParser> dataParsers = new ConcurrentHashMap<>();
    private final Map<String, AbsDinamicEventHandler> eventHandlers = new ConcurrentHashMap<>();

    public static DRegisterCenter shareCenter() {
        return INSTANCE;
    }

    /** A later registration under the same name replaces the earlier one. */
    public void registerViewConstructor(String viewName, DinamicViewAdvancedConstructor constructor) {
        if (viewName == null || constructor == null) {
            throw new DinamicException("viewName and constructor must not be null");
        }
        viewConstructors.put(viewName, constructor);
    }

    public void registerDataParser(String prefix, AbsDinamicDataParser parser) {
        if (prefix == null || parser == null) {
            throw new DinamicException("prefix and parser must not be null");
        }
        dataParsers.put(prefix, parser);
    }

    public void registerEventHandler(String identify, AbsDinamicEventHandler handler) {
        if (identify == null || handler == null) {
            throw new DinamicException("identify and handler must not be null");
        }
        eventHandlers.put(identify, handler);
    }

    public DinamicViewAdvancedConstructor getViewConstructor(String viewName) {
        return viewConstructors.get(viewName);
    }

    public AbsDinamicDataParser getDataParser(String prefix) {
        return dataParsers.get(prefix);
    }

    public AbsDinamicEventHandler getEventHandler(String identify) {
        return eventHandlers.get(identify);
    }
}
