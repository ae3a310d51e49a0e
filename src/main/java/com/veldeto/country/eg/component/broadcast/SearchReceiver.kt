/*
 * Relays search events inside the app through package-scoped broadcasts. The companion send
 * functions each build an intent for one of three actions. A registered instance turns each
 * received action into a call on the listener set through setCallback or the public property. The
 * instance must be registered, and the listener set, before sending, because a broadcast that
 * arrives while the listener is null triggers nothing.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.veldeto.country.eg.data.model.vodata.SearchVo
import com.veldeto.country.eg.listener.SearchSelectListener

class SearchReceiver : BroadcastReceiver() {
    /**
     * Every branch of onReceive checks this for null first, so while it is unset the receiver
     * ignores all three actions.
     */
    var searchSelectListener: SearchSelectListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        try {
            if (action == ACTION_SEARCH_SELECT) {
                if (searchSelectListener != null) {
                    // If the extra is missing or holds another type, this cast throws, and the
                    // catch below logs the message instead of letting it escape onReceive.
                    val searchVo = intent.getSerializableExtra(EXTRA_SEARCH_VO) as SearchVo

                    searchSelectListener!!.SearchSelected(searchVo)
                }
            } else if (action == ACTION_SEARCH_DELETE) {
                if (searchSelectListener != null) {
                    // Falls back to 0 when the sender left out the count.
                    val nSize = intent.getIntExtra(EXTRA_SEARCH_SIZE, 0)
                    searchSelectListener!!.SearchDeleted(nSize)
                }
            } else if (action == ACTION_SEARCH_CANCEL) {
                if (searchSelectListener != null) {
                    // The default of true means a cancel broadcast without the extra still reaches
                    // SearchCanceled; only an explicit false suppresses it.
                    val isSearchClosed = intent.getBooleanExtra(EXTRA_SEARCH_CANCEL, true)
                    if (isSearchClosed) {
                        searchSelectListener!!.SearchCanceled()
                    }
                }
            }
        } catch (e: Exception) {
            // Logs an empty string when the exception carries no message.
            Log.d(TAG, e.message ?: "")
        }
    }

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter(ACTION_SEARCH_SELECT)
        intentFilter.addAction(ACTION_SEARCH_DELETE)
        intentFilter.addAction(ACTION_SEARCH_CANCEL)
        // From API 33 on, RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to
        // this receiver; older releases register without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun setCallback(searchSelectListener: SearchSelectListener) {
        this.searchSelectListener = searchSelectListener
    }

    fun unregisterReceiver(context: Context) {
        // The platform throws IllegalArgumentException if this instance is not currently
        // registered.
        context.unregisterReceiver(this)
    }

    companion object {

        internal val TAG = SearchReceiver::class.java.simpleName

        val ACTION_SEARCH_SELECT = "com.veldeto.country.eg.SEARCH_SELECT"
        val ACTION_SEARCH_DELETE = "com.veldeto.country.eg.SEARCH_DELETE"
        val ACTION_SEARCH_CANCEL = "com.veldeto.country.eg.SEARCH_CANCEL"
        val EXTRA_SEARCH_VO = "SEARCH_VO"
        val EXTRA_SEARCH_SIZE = "SEARCH_SIZE"
        val EXTRA_SEARCH_CANCEL = "SEARCH_CANCEL"

        fun sendSearchSelect(context: Context, vo: SearchVo) {
            val intent = Intent(ACTION_SEARCH_SELECT)
            // Restricting the intent to this package keeps the broadcast from reaching other apps'
            // receivers.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEARCH_VO, vo)
            context.sendBroadcast(intent)
        }

        fun sendSearchDelete(context: Context, size: Int) {
            val intent = Intent(ACTION_SEARCH_DELETE)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SEARCH_SIZE, size)
            context.sendBroadcast(intent)
        }

        fun sendSearchClose(context: Context) {
            val intent = Intent(ACTION_SEARCH_CANCEL)
            intent.setPackage(context.packageName)
            // Always sends true, so every close request ends in SearchCanceled when a listener is
            // set.
            intent.putExtra(EXTRA_SEARCH_CANCEL, true)
            context.sendBroadcast(intent)
        }
    }
}
