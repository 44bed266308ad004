// Stand-in for the maker's image pipeline (Phenix, com.taobao.rxm.common): a result whose resources
// are given back once no step needs it.
package com.taobao.rxm.common;

public interface Releasable {
    void release();
}
