/*
 * Holds the parameters of one goods search call: the API name and version, two flags, and query
 * fields for keyword, sort, page, price range, filter and category. Each field starts out as null,
 * zero or a fixed default and is changed only through its setter. Nothing here checks values or
 * how they combine.
 */
package com.taobao.htao.android.common.model.search.goods;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoGsearchItemSearchRequest implements IMTOPDataObject {
    /**
     * The API name and version are ordinary mutable fields rather than constants, so a setter can
     * point this object at another API or version.
     */
    private String API_NAME  = "mtop.taobao.gsearch.itemSearch";
    private String VERSION   = "1.0";
    /**
     * By default no ecode is required and a session is required; both can be flipped through their
     * setters.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String _input_charset = null;
    private String _lang = null;
    private String sort = null;       // 排序逻辑
    /**
     * page and n are primitive longs, so an unset value reads as 0, and a caller cannot tell "not
     * given" apart from an explicit zero.
     */
    private long   page = 0L;         //页数
    private String q = null;          // 搜索关键词
    private long   n = 0L;
    /**
     * Both price bounds are kept as strings, so no parsing and no check that startPrice is at most
     * endPrice happens here.
     */
    private String endPrice = null;   // 价格范围上限
    private String startPrice = null; // 价格范围下限
    private String filter = null;
    private String _nk_ = null;
    private String catmap = null;     // 宝贝所属类目
    private String remoteAddr = null; // 远程地址



    /**
     * Each accessor only reads or replaces one field, with no validation; boolean fields use the
     * is prefix.
     */
    public String getAPI_NAME()                { return API_NAME;                }
    public void   setAPI_NAME(String API_NAME) { this.API_NAME   = API_NAME;     }
    public String getVERSION()                 { return VERSION;                 }
    public void   setVERSION(String VERSION)   { this.VERSION    = VERSION;      }
    public boolean isNEED_ECODE()              { return NEED_ECODE;              }
    public void   setNEED_ECODE(boolean NEED_ECODE) { this.NEED_ECODE = NEED_ECODE; }
    public boolean isNEED_SESSION()            { return NEED_SESSION;            }
    public void   setNEED_SESSION(boolean NEED_SESSION) { this.NEED_SESSION = NEED_SESSION; }
    public String get_input_charset()                   { return _input_charset;              }
    public void   set_input_charset(String _input_charset) { this._input_charset = _input_charset; }
    public String get_lang()                   { return _lang;              }
    public void   set_lang(String _lang) { this._lang = _lang; }
    public String getSort()                 { return sort;              }
    public void   setSort(String sort) { this.sort = sort; }
    public long getPage()                 { return page;              }
    public void   setPage(long page) { this.page = page; }
    public String getQ()                 { return q;              }
    public void   setQ(String q) { this.q = q; }
    public long getN()                 { return n;              }
    public void   setN(long n) { this.n = n; }
    public String getEndPrice()                 { return endPrice;              }
    public void   setEndPrice(String endPrice) { this.endPrice = endPrice; }
    public String getStartPrice()                 { return startPrice;              }
    public void   setStartPrice(String startPrice) { this.startPrice = startPrice; }
    public String getFilter()                 { return filter;              }
    public void   setFilter(String filter) { this.filter = filter; }
    public String get_nk_()                 { return _nk_;              }
    public void   set_nk_(String _nk_) { this._nk_ = _nk_; }
    public String getCatmap()                 { return catmap;              }
    public void   setCatmap(String catmap) { this.catmap = catmap; }
    public String getRemoteAddr()                 { return remoteAddr;              }
    public void   setRemoteAddr(String remoteAddr) { this.remoteAddr = remoteAddr; }
}
