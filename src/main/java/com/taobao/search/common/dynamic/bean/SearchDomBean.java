package com.taobao.search.common.dynamic.bean;

/**
 * An icon that the answer defines once (by name) for the cells that show it. The goods cells only
 * pass the answer's map of them on; no answer of this app carries one.
 */
public class SearchDomBean {
}
