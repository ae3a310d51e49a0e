package com.veldeto.country.eg.listener

/**
 * Receives the radio-destroyed result that RadioDestroyedReceiver relays.
 */
interface OnRadioDestroyedListener {
    /**
     * bResult is false when the broadcast carries no result extra.
     */
    fun RadioDestroyed(bResult: Boolean)
}
