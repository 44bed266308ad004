package com.alibaba.tcms.env;

public class PreEnv extends DevEnv {

    @Override
    protected String getName() {
        return "pre";
    }
}
