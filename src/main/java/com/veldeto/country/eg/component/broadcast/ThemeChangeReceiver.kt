/*
 * Carries a theme-type integer from send to a listener through a broadcast limited to this
 * package. A ThemeChangeReceiver registered with registerReceiver passes the extra to the
 * OnChangeThemeListener set through setOnChangeThemeListener. Because the action and extra key are
 * private, send is the only code here that builds a matching intent.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class ThemeChangeReceiver : BroadcastReceiver() {
    /**
     * Stays null until setOnChangeThemeListener runs; a broadcast received before then changes
     * nothing.
     */
    private var m_hOnChangeThemeListener: OnChangeThemeListener? = null

    interface OnChangeThemeListener {
        fun onChangeThemeListener(nThemeType: Int)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_THEME_CHANGE -> try {
                // Reads 1 when the extra is absent, so an intent carrying only the action still
                // reports theme type 1.
                if (m_hOnChangeThemeListener != null) m_hOnChangeThemeListener!!.onChangeThemeListener(
                    intent.getIntExtra(
                        EXTRA_THEME_TYPE, 1
                    )
                )
            } catch (e: Exception) {
                // Exceptions from the listener are logged here rather than propagating out of
                // onReceive.
                Log.e(TAG, "state_action exception : " + e.message)
            }

            else -> {
            }
        }
    }

    fun setOnChangeThemeListener(listener: OnChangeThemeListener) {
        this.m_hOnChangeThemeListener = listener
    }

    fun registerReceiver(context: Context) {
        // From API 33 on, RECEIVER_NOT_EXPORTED stops other apps from delivering this action to
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, IntentFilter(ACTION_THEME_CHANGE), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, IntentFilter(ACTION_THEME_CHANGE))
        }
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {

        private val TAG = ThemeChangeReceiver::class.java.simpleName
        private const val ACTION_THEME_CHANGE = "com.veldeto.country.eg.THEMECHANGED"
        private const val EXTRA_THEME_TYPE = "EXTRA_THEME_TYPE"

        fun send(context: Context, nThemeType: Int) {
            val intent = Intent(ACTION_THEME_CHANGE)
            // Setting the package keeps delivery within this app.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_THEME_TYPE, nThemeType)
            context.sendBroadcast(intent)
        }
    }
}
