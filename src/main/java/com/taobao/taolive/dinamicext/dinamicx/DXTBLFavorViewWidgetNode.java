package com.taobao.taolive.dinamicext.dinamicx;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The live cards' DinamicX node type for the favour (like) bubble; the engine builds one for each such node of a
 * template through its Builder.
 */
public class DXTBLFavorViewWidgetNode extends DXWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXTBLFavorViewWidgetNode();
        }
    }
}
