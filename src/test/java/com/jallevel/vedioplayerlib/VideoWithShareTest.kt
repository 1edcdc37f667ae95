/*
 * Checks VideoWithShare's own controls on a launched PlayActivity: the close button across states
 * and under its flag, the previous/next buttons after a listener is set through buffering,
 * auto-hide and preparing, and the Wi-Fi callback. play registers the media info before launching,
 * so a test can give its own prepare delay and timed buffering events.
 */
package com.jallevel.vedioplayerlib

import android.media.MediaPlayer
import android.view.View
import com.jallevel.vedioplayerlib.ui.PlayActivity
import com.jallevel.vedioplayerlib.vedio.VideoWithShare
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoWithShareTest {

    private fun play(info: ShadowMediaPlayer.MediaInfo = ShadowMediaPlayer.MediaInfo(60_000, 0)): VideoWithShare {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info)
        return launch(PlayActivity.KEY_URL to URL).get().player
    }

    private fun VideoWithShare.tapSurface() = view(R.id.surface_container).performClick()

    private fun VideoWithShare.visibilities() =
        listOf(R.id.small_close, R.id.iv_before_btn, R.id.iv_next_btn).map { view(it).visibility }

    @Test
    fun closeButtonFollowsStatesAndFlag() {
        val player = play()
        assertEquals(View.VISIBLE, player.smallClose!!.visibility)
        // Widgets that are shown while playing are cleared by the tap, which hides the close
        // button. The next tap shows the playing state again.
        player.tapSurface()
        assertEquals(View.INVISIBLE, player.smallClose!!.visibility)
        player.tapSurface()
        assertEquals(View.VISIBLE, player.smallClose!!.visibility)

        // With the flag false, neither the replayed playing state nor the pause makes the close
        // button visible again.
        player.showSmallCloseFlag = false
        player.tapSurface()
        player.tapSurface()
        player.onVideoPause()
        assertEquals(View.INVISIBLE, player.smallClose!!.visibility)
    }

    @Test
    fun beforeAndNextButtonsFollowStatesOnceListenerIsSet() {
        // Prepare takes 100 ms, then buffering runs from 1000 to 1200 ms of playback.
        val info = ShadowMediaPlayer.MediaInfo(60_000, 100)
        info.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        info.scheduleInfoAtOffset(1200, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0)
        val player = play(info)
        idle(100)
        assertTrue(player.isPlaying)
        assertEquals(View.INVISIBLE, player.view(R.id.iv_before_btn).visibility)
        player.view(R.id.iv_before_btn).performClick() // no listener: nothing happens

        val taps = mutableListOf<String>()
        player.setBeforeAndNextClickListener(object : VideoWithShare.BeforeAndNextClickListener {
            override fun onBeforeClick() { taps += "before" }
            override fun onNextClick() { taps += "next" }
        })
        // Setting the listener changes nothing until the next state change, and this pause shows
        // all three buttons.
        player.onVideoPause()
        assertEquals(List(3) { View.VISIBLE }, player.visibilities())
        player.view(R.id.iv_before_btn).performClick()
        player.view(R.id.iv_next_btn).performClick()
        assertEquals(listOf("before", "next"), taps)

        player.onVideoResume()
        // Buffering starts 1000 ms into playback, which hides the arrows but keeps the close
        // button.
        idle(1000)
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), player.visibilities()) // buffering
        idle(200)
        assertEquals(List(3) { View.VISIBLE }, player.visibilities())
        // Returning to playing posted hideAllWidget 2500 ms ahead, and it hides all three buttons
        // whatever the flags are.
        idle(2500)
        assertEquals(List(3) { View.INVISIBLE }, player.visibilities()) // hide-all

        player.startPlayLogic()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), player.visibilities()) // preparing
    }

    @Test
    fun startOffWifiAsksTheCallbackInsteadOfPlaying() {
        val player = play()
        // Releasing returns the player to normal, so the start button takes the Wi-Fi check. The
        // test relies on Robolectric's active network not being Wi-Fi. With no callback set,
        // nothing is shown.
        GSYVideoManager.releaseAllVideos()
        player.view(R.id.start).performClick()
        assertFalse(player.isPlaying)
        assertNull(ShadowDialog.getLatestDialog())

        var asked = 0
        player.showWifiDialogCallBack = { asked++ }
        player.view(R.id.start).performClick()
        idle()
        assertEquals(1, asked)
        assertFalse(player.isPlaying)
    }
}
