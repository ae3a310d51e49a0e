/*
 * Relays an in-app earphone-touch signal. Any component calls sendTouchReceiver, and a receiver
 * instance registered with registerReceiver forwards the signal to the listener given to
 * setOnEarPhoneTouchListener. The listener field is the only state, and broadcasts that arrive
 * before it is set are dropped.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class HeadsetBtnReceiver: BroadcastReceiver() {

    companion object {
        val ACTION_EARPHONE_TOUCH   = "com.veldeto.country.eg.EARPHONE_TOUCH"

        internal val TAG: String = HeadsetBtnReceiver::class.java.simpleName

        /**
         * Setting the package limits the broadcast to this app, so only receivers registered here
         * see it.
         */
        fun sendTouchReceiver(context: Context) {
            val intent = Intent(ACTION_EARPHONE_TOUCH)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    interface OnEarphoneTouchListener {
        fun onEarphoneTouchListener(bTouched: Boolean)
    }

    private var m_hEarPhoneTouchListener: OnEarphoneTouchListener? = null

    override fun onReceive(context: Context, intent: Intent) {

        // Only this action is in the filter, so the listener normally receives true.
        m_hEarPhoneTouchListener?.onEarphoneTouchListener(intent.action == ACTION_EARPHONE_TOUCH)
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_EARPHONE_TOUCH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnEarPhoneTouchListener(listener: OnEarphoneTouchListener) {
        m_hEarPhoneTouchListener = listener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
