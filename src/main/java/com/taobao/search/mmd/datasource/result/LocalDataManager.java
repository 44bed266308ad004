package com.taobao.search.mmd.datasource.result;

import com.taobao.search.sf.datasource.CommonLocalManager;

/** The result page's local state (the chosen top bar, the local keyword, the chosen filters). */
public class LocalDataManager extends CommonLocalManager {
}
