package com.taobao.search.mmd.datasource.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hint above a result list ("did you mean ..."): its template ("promotion" or the normal
 * one), its title with its words, or the text that says the keyword was rewritten.
 */
public class HintBean {
    public String template;
    public String title;
    public String rewriteTips;
    public List<HintWordBean> words = new ArrayList<>();
}
