// Stand-in for the maker's browser module (com.taobao.browser.webview): the base of the handler that takes JAE
// (shop app engine) pages, the JAEHandler that JAEHandlerService keeps.
package com.taobao.browser.webview;

public abstract class TBWVJAEHandler implements JAEHandlerService.JAEHandler {
}
