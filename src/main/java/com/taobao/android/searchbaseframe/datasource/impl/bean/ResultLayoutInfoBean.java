package com.taobao.android.searchbaseframe.datasource.impl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the mods of an answer go on the page, each list naming mods by their key.
 */
public class ResultLayoutInfoBean {
    public List<String> listHeaders = new ArrayList<>();
    public List<String> listFooters = new ArrayList<>();
    public List<String> foldHeaders = new ArrayList<>();
    public List<String> halfStickyHeaders = new ArrayList<>();
    public List<String> stickyHeaders = new ArrayList<>();
    public List<String> sceneHeaders = new ArrayList<>();
}
