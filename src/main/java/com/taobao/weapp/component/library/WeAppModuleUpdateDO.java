package com.taobao.weapp.component.library;

import java.io.Serializable;

/**
 * One module of the component library: its name, its component description (JSON) and verify code.
 */
public class WeAppModuleUpdateDO implements Serializable {

    public String name;

    public String view;

    public String verify;
}
