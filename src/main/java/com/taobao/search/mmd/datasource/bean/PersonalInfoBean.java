package com.taobao.search.mmd.datasource.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal search helper above a result list: the category it helps with ("Car", "Baby"),
 * whether the user has filled it in ("isAdd" while not) and switched it on, its texts, tags and
 * picture, and the page where it is filled in.
 */
public class PersonalInfoBean {
    public String cat;
    public boolean isAdd;
    public boolean isEnabled;
    public String name;
    public String show;
    public String showTitle;
    public String carImgUrl;
    public String h5url;
    public List<String> tags = new ArrayList<>();
}
