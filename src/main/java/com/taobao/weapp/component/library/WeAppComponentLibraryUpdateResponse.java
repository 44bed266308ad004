package com.taobao.weapp.component.library;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer to a component library query: the modules and the library's verify code.
 */
public class WeAppComponentLibraryUpdateResponse implements Serializable {

    public String verify;

    public List<WeAppModuleUpdateDO> modules;
}
