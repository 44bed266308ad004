package com.alibaba.tcms.env;

public class TestEnv extends DevEnv {

    @Override
    protected String getName() {
        return "test";
    }
}
