/*
 * Announces a destroyed event carrying a boolean result. sendRadioDestroyed broadcasts it within
 * the app package, and a registered RadioDestroyedReceiver passes the flag to its
 * OnRadioDestroyedListener. The listener is a public mutable field that
 * setOnRadioDestroyedListener also sets, and a broadcast that arrives while it is null does
 * nothing.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.veldeto.country.eg.listener.OnRadioDestroyedListener

class RadioDestroyedReceiver : BroadcastReceiver() {

    companion object {
        val ACTION_RADIO_DESTORYED = "com.veldeto.country.eg.RADIO_DESTORYED"
        val EXTRA_RADIO_DESTROYED  = "EXTRA_RADIO_DESTROYED"

        val TAG = RadioDestroyedReceiver::class.java.simpleName

        fun sendRadioDestroyed(context: Context, bResult: Boolean) {
            val intent = Intent(ACTION_RADIO_DESTORYED)
            intent.putExtra(EXTRA_RADIO_DESTROYED, bResult)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    var m_hOnRadioDestroyedListener: OnRadioDestroyedListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val strAction = intent.action
        try {
            if (strAction == ACTION_RADIO_DESTORYED) {
                // A missing extra reads as false, so an intent with no result looks the same as
                // one sent with false.
                m_hOnRadioDestroyedListener?.RadioDestroyed(intent.getBooleanExtra(EXTRA_RADIO_DESTROYED, false))
            }

        } catch (e: Exception) {
            // Errors from the listener are printed to standard output here so they do not escape
            // onReceive.
            println(e.message)
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_RADIO_DESTORYED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnRadioDestroyedListener(listener: OnRadioDestroyedListener) {
        m_hOnRadioDestroyedListener = listener
    }

    /**
     * Each call must pair with one earlier registerReceiver on the same context.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
