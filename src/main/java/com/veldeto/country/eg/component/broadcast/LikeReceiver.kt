/*
 * Carries a changed favorite between the app's components. sendFavorite packs a TubeLinkVo into a
 * package-scoped broadcast, and a registered LikeReceiver unpacks it and hands it to its
 * OnFavChangedListener. The listener is a public mutable field that setOnFavChangeListener also
 * sets, and broadcasts are ignored until it is set.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.veldeto.country.eg.data.model.vodata.TubeLinkVo
import com.veldeto.country.eg.listener.OnFavChangedListener

class LikeReceiver : BroadcastReceiver() {

    companion object {
        private val ACTION_FAV_CHANGED  = "com.veldeto.country.eg.FAV_CHANGED"
        private val EXTRA_LINK_VO   = "EXTRA_LINK_VO"

        private val TAG: String = LikeReceiver::class.java.simpleName

        fun sendFavorite(context: Context, vo: TubeLinkVo) {
            val intent = Intent(ACTION_FAV_CHANGED)
            // TubeLinkVo travels as a Parcelable extra, so the receiving side gets an object
            // rebuilt from the parcel, not the sender's instance.
            intent.putExtra(EXTRA_LINK_VO, vo)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    var m_hOnFavChangedListener: OnFavChangedListener?  = null

    override fun onReceive(context: Context, intent: Intent) {
        val strAction = intent.action
        try {
            if (strAction == ACTION_FAV_CHANGED) {
                // Checking the listener first means the extra is not unparcelled when nothing
                // would use it.
                if (m_hOnFavChangedListener != null) {
                    val vo = intent.getParcelableExtra<TubeLinkVo>(EXTRA_LINK_VO)

                    // A broadcast without the extra is dropped; an unparcel or listener error is
                    // logged below.
                    if (vo != null) {
                        m_hOnFavChangedListener?.onFavoriteChangedListener(vo)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "fav_action exception : ${e.message}")
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(ACTION_FAV_CHANGED)
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33, and it stops
        // other apps from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun setOnFavChangeListener(onFavChangedListener: OnFavChangedListener) {
        m_hOnFavChangedListener = onFavChangedListener
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)
    }
}
