package com.veldeto.country.eg.listener

import com.veldeto.country.eg.data.model.vodata.TubeLinkVo

/**
 * Receives the favourite changes that LikeReceiver relays.
 */
interface OnFavChangedListener {
    /**
     * Not called when the broadcast carries no link.
     */
    fun onFavoriteChangedListener(vo: TubeLinkVo)
}
