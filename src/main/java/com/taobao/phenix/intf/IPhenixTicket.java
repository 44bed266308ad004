/*
 * Handle that cancels an image load or matches it to a url.
 */
package com.taobao.phenix.intf;

public interface IPhenixTicket {
    boolean cancel();

    boolean theSame(String url);
}
