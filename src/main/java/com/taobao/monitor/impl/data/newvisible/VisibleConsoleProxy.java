/*
 * A lazily created singleton that forwards showInfo to an on-screen console manager if needFileLog
 * is set when it is first used. Otherwise it forwards to a console that does nothing.
 */
package com.taobao.monitor.impl.data.newvisible;

import com.taobao.monitor.impl.common.DynamicConstants;

public class VisibleConsoleProxy implements IConsole {
    private IConsole realConsole = new IConsole() {
        @Override
        public void showInfo(String info) {
        }
    };

    private VisibleConsoleProxy() {
        if (DynamicConstants.needFileLog) {
            realConsole = new ActivityConsoleManager();
        }
    }

    public static IConsole instance() {
        return Holder.INSTANCE;
    }

    @Override
    public void showInfo(String info) {
        realConsole.showInfo(info);
    }

    /**
     * The holder defers construction until instance() first runs. Class initialization makes sure
     * that happens only once.
     */
    private static class Holder {
        final static VisibleConsoleProxy INSTANCE = new VisibleConsoleProxy();
    }
}
