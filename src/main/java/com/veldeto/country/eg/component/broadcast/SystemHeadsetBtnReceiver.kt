/*
 * Listens for system media-button broadcasts and forwards a touch signal through
 * HeadsetBtnReceiver.sendTouchReceiver on each key-down event. Key releases, other actions and
 * intents without a KeyEvent return before that call.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent

class SystemHeadsetBtnReceiver : BroadcastReceiver() {
    internal val TAG = SystemHeadsetBtnReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val intentAction = intent.action

        if (Intent.ACTION_MEDIA_BUTTON != intentAction) {
            return
        }

        try {
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            val keyAction = event?.action

            // Filtering to ACTION_DOWN means one press and release gives one signal, not two.
            if (keyAction == null || keyAction != KeyEvent.ACTION_DOWN) return

            HeadsetBtnReceiver.sendTouchReceiver(context)

        } catch (e: Exception) {
        }

    }

    fun registerReceiver(context: Context?) {
        val intentFilter = IntentFilter(Intent.ACTION_MEDIA_BUTTON)
        // The priority orders this receiver ahead of lower-priority receivers of the same ordered
        // broadcast.
        intentFilter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        // A null context skips registration silently.
        context?.registerReceiver(this, intentFilter)
    }

    internal fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
