/*
 * Robolectric tests that register each broadcast receiver on the application context, send to it
 * through its companion helper or a raw action, and compare the listener calls recorded in
 * m_hCalls. The helper methods build receivers whose listeners record each call in m_hCalls, and
 * broadcast() targets a raw intent at this app's package. Each test idles the main looper after
 * sending so queued deliveries run before it asserts. The cases cover normal delivery, default
 * values for missing extras, logged listener exceptions, unregistering, key filtering and an
 * Intent parcelled and read back.
 */
package com.veldeto.country.eg.component.broadcast

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.util.Log
import android.view.KeyEvent

import com.veldeto.country.eg.data.model.vodata.SearchVo
import com.veldeto.country.eg.data.model.vodata.TubeLinkVo
import com.veldeto.country.eg.listener.OnFavChangedListener
import com.veldeto.country.eg.listener.OnRadioDestroyedListener
import com.veldeto.country.eg.listener.SearchSelectListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * Each receiver registered on the application context, its listener set, sent to with its
 * companion helper; m_hCalls records what the listener received.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One entry per listener call, of mixed types: pairs as lists, strings, ints and booleans;
     * tests compare the whole list, so both order and count of calls matter.
     */
    private val m_hCalls = mutableListOf<Any>()

    /**
     * Lets the raw-intent tests see delivery before asserting, since the helpers' sends are not
     * used there.
     */
    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent.setPackage(context.packageName))
        idle()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * With bThrow set, onStateChanged throws before recording, so nothing is added and the test
     * checks the error log instead; onTitleChanged never throws.
     */
    private fun playStateReceiver(bThrow: Boolean = false) = PlayStateReceiver().apply {
        setOnRadioChangeListener(object : PlayStateReceiver.OnRadioChangeListener {
            override fun onStateChanged(nSeq: Int, nState: Int) {
                if (bThrow) throw IllegalStateException("boom")
                m_hCalls.add(listOf(nSeq, nState))
            }
            override fun onTitleChanged(nSeq: Int, strTitle: String) { m_hCalls.add(listOf(nSeq, strTitle)) }
        })
        registerReceiver(context)
    }

    private fun searchReceiver() = SearchReceiver().apply {
        setCallback(object : SearchSelectListener {
            override fun SearchSelected(searchVo: SearchVo) { m_hCalls += searchVo.strSearch }
            override fun SearchDeleted(nSize: Int) { m_hCalls += nSize }
            override fun SearchCanceled() { m_hCalls += "canceled" }
        })
        registerReceiver(context)
    }

    @Test
    fun playState_sendAndSendTitle_reachListener() {
        assertEquals("com.veldeto.country.eg", context.packageName)
        playStateReceiver()
        // Both sends queue before the single idle and are delivered in send order, giving [7, 3]
        // then [8, "News"].
        PlayStateReceiver.send(context, 7, 3)
        PlayStateReceiver.sendTitle(context, 8, "News")
        idle()
        assertEquals(listOf(listOf(7, 3), listOf(8, "News")), m_hCalls)
    }

    @Test
    fun playState_missingExtras_useDefaults() {
        playStateReceiver()
        // With no extras the listener gets seq 0 and state 2 for a state change, and seq 0 with an
        // empty title for a title change.
        broadcast(Intent(PlayStateReceiver.ACTION_STATE_CHANGED))
        broadcast(Intent(PlayStateReceiver.ACTION_TITLE_CHANGED))
        assertEquals(listOf(listOf(0, 2), listOf(0, "")), m_hCalls)
    }

    @Test
    fun playState_throwingListener_isLogged() {
        playStateReceiver(bThrow = true)
        PlayStateReceiver.send(context, 1, 1)
        idle()
        // The receiver logs the listener's exception at ERROR under its TAG, with "state_action
        // exception : " before the message, and the test expects exactly that entry.
        assertTrue(ShadowLog.getLogsForTag(PlayStateReceiver.TAG)
            .any { it.type == Log.ERROR && it.msg == "state_action exception : boom" })
    }

    @Test
    fun playState_unregister_removesBothFilters() {
        // Neither the state nor the title action reaches the listener afterwards, which shows both
        // actions were unregistered.
        playStateReceiver().unregisterReceiver(context)
        PlayStateReceiver.send(context, 1, 1)
        PlayStateReceiver.sendTitle(context, 1, "a")
        idle()
        assertEquals(emptyList<Any>(), m_hCalls)
    }

    /**
     * Registers both headset receivers; in the tests, a media-button broadcast reaches the touch
     * listener only with both registered.
     */
    private fun earphoneChain(): SystemHeadsetBtnReceiver {
        HeadsetBtnReceiver().apply {
            setOnEarPhoneTouchListener(object : HeadsetBtnReceiver.OnEarphoneTouchListener {
                override fun onEarphoneTouchListener(bTouched: Boolean) { m_hCalls += bTouched }
            })
            registerReceiver(context)
        }
        return SystemHeadsetBtnReceiver().apply { registerReceiver(context) }
    }

    /**
     * Builds a headset-hook KeyEvent with the given key action, carried as EXTRA_KEY_EVENT.
     */
    private fun mediaButton(strAction: String, nKeyAction: Int) =
        Intent(strAction).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(nKeyAction, KeyEvent.KEYCODE_HEADSETHOOK))

    @Test
    fun earphone_keyDown_reachesTouchListener() {
        earphoneChain()
        context.sendBroadcast(mediaButton(Intent.ACTION_MEDIA_BUTTON, KeyEvent.ACTION_DOWN))
        idle()
        assertEquals(listOf<Any>(true), m_hCalls)
    }

    @Test
    fun earphone_keyUpOrOtherAction_isIgnored() {
        val systemReceiver = earphoneChain()
        context.sendBroadcast(mediaButton(Intent.ACTION_MEDIA_BUTTON, KeyEvent.ACTION_UP))
        // Calls onReceive directly with a non-media-button action, so filtering inside onReceive
        // is tested apart from the registered filter; neither this nor the key-up event records
        // anything.
        systemReceiver.onReceive(context, mediaButton("other", KeyEvent.ACTION_DOWN))
        idle()
        assertEquals(emptyList<Any>(), m_hCalls)
    }

    @Test
    fun logout_send_reachesListener_andThrowIsLogged() {
        // Captured by the listener; the second send records "logout" again and then throws, and
        // the test only checks the log for that one.
        var bThrow = false
        LogoutReceiver().apply {
            setOnLogoutListener(object : LogoutReceiver.OnLogOutListener {
                override fun onLogoutListener() {
                    m_hCalls += "logout"
                    if (bThrow) throw IllegalStateException("boom")
                }
            })
            registerReceiver(context)
        }
        LogoutReceiver.send(context)
        idle()
        assertEquals(listOf<Any>("logout"), m_hCalls)

        bThrow = true
        LogoutReceiver.send(context)
        idle()
        assertTrue(ShadowLog.getLogsForTag(LogoutReceiver.TAG)
            .any { it.type == Log.ERROR && it.msg == "state_action exception : boom" })
    }

    @Test
    fun search_selectDeleteClose_reachListener() {
        searchReceiver()
        SearchReceiver.sendSearchSelect(context, SearchVo("jazz"))
        SearchReceiver.sendSearchDelete(context, 4)
        SearchReceiver.sendSearchClose(context)
        idle()
        // Select records the SearchVo's text, delete records the size, and close leads to
        // SearchCanceled.
        assertEquals(listOf<Any>("jazz", 4, "canceled"), m_hCalls)
    }

    @Test
    fun search_missingOrFalseExtras() {
        searchReceiver()
        broadcast(Intent(SearchReceiver.ACTION_SEARCH_DELETE))
        broadcast(Intent(SearchReceiver.ACTION_SEARCH_CANCEL).putExtra(SearchReceiver.EXTRA_SEARCH_CANCEL, false))
        broadcast(Intent(SearchReceiver.ACTION_SEARCH_SELECT))
        // Only the delete reaches the listener, with size defaulting to 0; a cancel extra of false
        // and a select without a SearchVo call nothing.
        assertEquals(listOf<Any>(0), m_hCalls)
    }

    @Test
    fun like_sendFavorite_deliversVo_andMissingVoIsDropped() {
        val likeReceiver = LikeReceiver().apply {
            setOnFavChangeListener(object : OnFavChangedListener {
                override fun onFavoriteChangedListener(vo: TubeLinkVo) { m_hCalls.add(listOf(vo.strUrl, vo.bFavorite)) }
            })
            registerReceiver(context)
        }
        LikeReceiver.sendFavorite(context, TubeLinkVo("https://example.com/v", true))
        idle()
        // Across processes the system parcels the Intent: the same broadcast, parcelled and read back.
        val parcel = Parcel.obtain()
        // The last broadcast is the sendFavorite one; it is written out and then read from
        // position 0.
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The test's class loader is set for the extras so the TubeLinkVo inside can be rebuilt
        // through its CREATOR.
        val parcelled = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
        // The parcelled copy must give the same url and flag as the direct send, hence two equal
        // entries.
        likeReceiver.onReceive(context, parcelled)
        // A favourite action with no TubeLinkVo is dropped, so the list holds just the two
        // entries.
        broadcast(Intent("com.veldeto.country.eg.FAV_CHANGED"))
        val link = listOf("https://example.com/v", true)
        assertEquals(listOf<Any>(link, link), m_hCalls)
    }

    @Test
    fun radioDestroyed_send_andDefaultFalse() {
        RadioDestroyedReceiver().apply {
            setOnRadioDestroyedListener(object : OnRadioDestroyedListener {
                override fun RadioDestroyed(bResult: Boolean) { m_hCalls += bResult }
            })
            registerReceiver(context)
        }
        RadioDestroyedReceiver.sendRadioDestroyed(context, true)
        idle()
        // Without the result extra the listener gets false.
        broadcast(Intent(RadioDestroyedReceiver.ACTION_RADIO_DESTORYED))
        assertEquals(listOf<Any>(true, false), m_hCalls)
    }

    @Test
    fun theme_send_andDefaultOne() {
        ThemeChangeReceiver().apply {
            setOnChangeThemeListener(object : ThemeChangeReceiver.OnChangeThemeListener {
                override fun onChangeThemeListener(nThemeType: Int) { m_hCalls += nThemeType }
            })
            registerReceiver(context)
        }
        ThemeChangeReceiver.send(context, 3)
        idle()
        // Without the theme extra the listener gets 1.
        broadcast(Intent("com.veldeto.country.eg.THEMECHANGED"))
        assertEquals(listOf<Any>(3, 1), m_hCalls)
    }
}
