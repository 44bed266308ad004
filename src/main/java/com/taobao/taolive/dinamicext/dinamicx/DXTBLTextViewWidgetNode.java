package com.taobao.taolive.dinamicext.dinamicx;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The live cards' DinamicX node type for a text with the live kit's number formats; the engine builds one for each such node of a
 * template through its Builder.
 */
public class DXTBLTextViewWidgetNode extends DXWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXTBLTextViewWidgetNode();
        }
    }
}
