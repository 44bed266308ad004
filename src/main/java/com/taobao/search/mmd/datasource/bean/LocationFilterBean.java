package com.taobao.search.mmd.datasource.bean;

/** The ship-from unit: its places are the app's own lists, so the answer gives only its title. */
public class LocationFilterBean extends SearchFilterBaseBean {
}
