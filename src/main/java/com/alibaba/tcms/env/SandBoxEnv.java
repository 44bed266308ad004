package com.alibaba.tcms.env;

public class SandBoxEnv extends DevEnv {

    @Override
    protected String getName() {
        return "sandbox";
    }
}
