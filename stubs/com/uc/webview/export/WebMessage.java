/*
 * Stand-in for the UC web view SDK's HTML message (com.uc.webview.export.WebMessage): its text and
 * the ports passed with it.
 */
package com.uc.webview.export;

public class WebMessage {

    private final String data;
    private final WebMessagePort[] ports;

    public WebMessage(String data) {
        this(data, null);
    }

    public WebMessage(String data, WebMessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public WebMessagePort[] getPorts() {
        return ports;
    }
}
