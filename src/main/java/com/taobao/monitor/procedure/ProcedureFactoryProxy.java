package com.taobao.monitor.procedure;

/**
 * The one procedure factory of the monitor; it hands on to the real factory, here the default one
 * that records nothing.
 */
public class ProcedureFactoryProxy implements IProcedureFactory {

    public static final ProcedureFactoryProxy PROXY = new ProcedureFactoryProxy();

    private final IProcedureFactory real = new DefaultProcedureFactory();

    private ProcedureFactoryProxy() {
    }

    @Override
    public IProcedure createProcedure(String name, ProcedureConfig params) {
        return real.createProcedure(name, params);
    }
}
