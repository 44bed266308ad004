package com.taobao.weapp.form;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A form of a page as it stands now: its name, the values of its params and whether they passed
 * their checks (with the messages of the checks that failed).
 */
public class WeAppForm {

    public String name;

    public Map<String, Serializable> params;

    public boolean isValidateSuccess;

    public List<String> validateErrorMsgs;
}
