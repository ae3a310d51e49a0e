package com.veldeto.country.eg.listener

import com.veldeto.country.eg.data.model.vodata.SearchVo

/**
 * Receives the search events that SearchReceiver relays.
 */
interface SearchSelectListener {
    fun SearchSelected(searchVo: SearchVo)
    /**
     * nSize is 0 when the extra is missing.
     */
    fun SearchDeleted(nSize: Int)
    /**
     * Only called when the cancel extra is true.
     */
    fun SearchCanceled()
}
