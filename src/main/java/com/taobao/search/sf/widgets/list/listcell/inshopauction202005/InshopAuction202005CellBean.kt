package com.taobao.search.sf.widgets.list.listcell.inshopauction202005

import com.taobao.search.sf.widgets.list.listcell.inshopauction2020.InshopAuction2020CellBean
import tb.ComponentRegistry

/**
 * Adds no fields or behavior beyond its parent, only its own registered id.
 */
class InshopAuction202005CellBean : InshopAuction2020CellBean() {
    companion object {
        // Registers this class's fixed id once, when the class is loaded
        init {
            ComponentRegistry.register(-430767697)
        }
    }
}
