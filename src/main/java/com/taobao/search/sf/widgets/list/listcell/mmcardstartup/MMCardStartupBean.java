/*
 * Holds the parsed data for one card: texts, list and waterfall pictures, click URL and exposure
 * values.
 */
package com.taobao.search.sf.widgets.list.listcell.mmcardstartup;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;

public class MMCardStartupBean extends BaseCellBean {

    public String tmplid;

    public String eurl;

    public String ifs;

    public String subTitle;

    public String mainTitle;

    public String buttonText;

    public String headTitle;

    public String listPic;

    public String wfPic;

    public String pid;

    /**
     * Starts false and is set once the exposure is committed, so that card reports it only once.
     */
    public boolean mExposed = false;
}
