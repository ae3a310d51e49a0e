/*
 * Signals logout across the app. send broadcasts a package-scoped intent with no extras, and each
 * registered LogoutReceiver calls its OnLogOutListener. A receiver must be registered, and its
 * listener set, before a broadcast arrives, or that broadcast is dropped.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class LogoutReceiver: BroadcastReceiver() {

    companion object {
        val ACTION_STATE_LOG_OUT        = "com.veldeto.country.eg.LOG_OUT"

        val TAG = LogoutReceiver::class.java.simpleName

        fun send(context: Context) {
            val intent = Intent(ACTION_STATE_LOG_OUT)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    interface OnLogOutListener {
        fun onLogoutListener()
    }

    private var m_hOnLogoutListener: OnLogOutListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val strAction = intent.action

        if (strAction == ACTION_STATE_LOG_OUT) {
            try {
                // Exceptions from the listener are logged here so they do not escape onReceive,
                // where they would crash the app's process.
                m_hOnLogoutListener?.onLogoutListener()
            } catch (e: Exception) {
                Log.e(TAG, "state_action exception : ${e.message}")
            }
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_STATE_LOG_OUT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnLogoutListener(listener: OnLogOutListener) {
        m_hOnLogoutListener = listener
    }

    /**
     * Calling this on a receiver that is not registered with the context throws
     * IllegalArgumentException.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
