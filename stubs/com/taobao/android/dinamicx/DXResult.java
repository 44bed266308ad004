/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: a made or rendered view, or the error that stopped it.
 */
package com.taobao.android.dinamicx;

public class DXResult<T> {

    public T result;
    private DXError dxError;

    public DXResult(T result, DXError dxError) {
        this.result = result;
        this.dxError = dxError;
    }

    public boolean hasError() {
        return dxError != null;
    }

    public DXError getDxError() {
        return dxError;
    }
}
