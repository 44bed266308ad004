// Stand-in for the maker's full screen video module (com.taobao.fscrmid.track.UTCallback): the
// page's tracking hook that the multi-tab video controller is handed; the page overrides nothing.
package com.taobao.fscrmid.track;

public interface UTCallback {
}
