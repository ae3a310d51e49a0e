/*
 * Broadcasts playback updates inside the app and routes them to a single listener. send carries a
 * sequence number and a state code, and sendTitle carries a sequence number and a title. onReceive
 * tells the two apart by action and calls onStateChanged or onTitleChanged. registerReceiver adds
 * both actions to the same receiver object, so one unregisterReceiver call stops both. The
 * listener field is the only state, and updates that arrive before it is set are dropped.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class PlayStateReceiver: BroadcastReceiver() {

    companion object {
        val ACTION_STATE_CHANGED    = "com.veldeto.country.eg.STATE_CHANGED"
        val ACTION_TITLE_CHANGED    = "com.veldeto.country.eg.TITLE_CHANGED"
        val EXTRA_SEQ               = "SEQ"
        val EXTRA_STATE             = "STATE"
        val EXTRA_TITLE             = "TITLE"

        val TAG = PlayStateReceiver::class.java.simpleName

        /**
         * Both send methods put nSeq under EXTRA_SEQ, which is the key both branches of onReceive
         * read back.
         */
        fun send(context: Context, nSeq: Int, nState: Int) {
            val intent = Intent(ACTION_STATE_CHANGED)
            intent.putExtra(EXTRA_SEQ, nSeq)
            intent.putExtra(EXTRA_STATE, nState)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }

        fun sendTitle(context: Context, nSeq: Int, strTitle: String) {
            val intent : Intent    = Intent(ACTION_TITLE_CHANGED)
            intent.putExtra(EXTRA_SEQ, nSeq)
            intent.putExtra(EXTRA_TITLE, strTitle)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    interface OnRadioChangeListener {
        fun onStateChanged(nSeq: Int, nState: Int)
        fun onTitleChanged(nSeq: Int, strTitle: String)
    }

    private var m_hOnRadioChangeListener: OnRadioChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val strAction = intent.action
        try {
            if (strAction == ACTION_STATE_CHANGED) {
                val nSeq    = intent.getIntExtra(EXTRA_SEQ, 0)
                // A missing extra reads as sequence 0 and state 2. For example, an intent carrying
                // only SEQ=5 reaches onStateChanged(5, 2).
                val nState  = intent.getIntExtra(EXTRA_STATE, 2)

                // The inner try keeps a listener error from reaching the outer catch, so the
                // failure is logged under the branch that raised it.
                try {
                    m_hOnRadioChangeListener?.onStateChanged(nSeq, nState)
                } catch (e: Exception) {
                    Log.e(TAG, "state_action exception : ${e.message}")
                }
            } else if (strAction == ACTION_TITLE_CHANGED) {
                val nSeq : Int          = intent.getIntExtra(EXTRA_SEQ, 0)
                val strTitle : String?  = intent.getStringExtra(EXTRA_TITLE)

                try {
                    // A missing title is passed as an empty string, because onTitleChanged takes a
                    // non-null String.
                    m_hOnRadioChangeListener?.onTitleChanged(nSeq, strTitle ?: "")
                } catch (e: Exception) {
                    Log.e(TAG, "title_action exception : ${e.message}")
                }
            }
        } catch (e:Exception) { }
    }

    fun registerReceiver(context: Context) {
        registerLocal(context, IntentFilter(ACTION_STATE_CHANGED))
        registerLocal(context, IntentFilter(ACTION_TITLE_CHANGED))
    }

    private fun registerLocal(context: Context, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnRadioChangeListener(listener: OnRadioChangeListener) {
        m_hOnRadioChangeListener       = listener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
