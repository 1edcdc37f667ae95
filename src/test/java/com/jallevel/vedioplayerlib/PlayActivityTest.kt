/*
 * Runs PlayActivity under Robolectric and checks playback, the hidden title, refusal of an empty
 * url, the error state, orientation by button and by sensor, back handling, pause and resume, and
 * the subclass hooks. launch builds the intent from key-value pairs, takes the activity to resumed
 * and then drains the main looper, so a clip with no prepare delay is already playing when launch
 * returns. Before each test a 60-second clip is registered for URL and an accelerometer is added.
 * Time moves only when a test calls idle, so the 500 ms finish runs exactly where the test asks.
 */
package com.jallevel.vedioplayerlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Looper
import android.transition.Transition
import android.view.View
import android.view.WindowManager
import org.robolectric.RuntimeEnvironment
import com.jallevel.vedioplayerlib.ui.PlayActivity
import com.jallevel.vedioplayerlib.vedio.VideoWithShare
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.time.Duration

const val URL = "http://example.test/video.mp4"

/**
 * Posted work runs only here: the default 0 runs what is already due, and a larger value also
 * moves the clock on by that many milliseconds.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun launch(vararg extras: Pair<String, Any>): ActivityController<PlayActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java)
    // Strings go in as String extras and every other value is cast to Boolean, so only those two
    // types can be passed.
    extras.forEach { (key, value) -> if (value is String) intent.putExtra(key, value) else intent.putExtra(key, value as Boolean) }
    // The idle after setup delivers a prepare with no delay, which starts playback.
    return Robolectric.buildActivity(PlayActivity::class.java, intent).setup().also { idle() }
}

val PlayActivity.player: VideoWithShare get() = findViewById(R.id.video_player)

fun VideoWithShare.view(id: Int): View = findViewById(id)

/** The start button is selected while playing. */
val VideoWithShare.isPlaying get() = view(R.id.start).isSelected

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {

    private val sensors = RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Before
    fun registerMedia() {
        // 60 000 ms long with a prepare delay of 0 ms. Other urls have no media info, which the
        // unknown-url test relies on to reach the error state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Added before launch because OrientationEventListener looks up the default accelerometer
        // when it is constructed, and enable does nothing without one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    @Test
    fun playsUrlWithHiddenTitle() {
        val player = launch(PlayActivity.KEY_URL to URL, PlayActivity.KEY_NAME to "Clip").get().player
        assertTrue(player.isPlaying)
        assertEquals(View.GONE, player.titleTextView.visibility)
        assertEquals("Clip", player.titleTextView.text.toString())
        assertSame(player.view(R.id.back), player.backIcon)
        assertSame(player.view(R.id.lock_screen), player.lockIcon)
        // VideoWithShare.onClick passes this id to the base player, whose clickStartIcon pauses
        // from the playing state.
        player.view(R.id.start).performClick()
        assertFalse(player.isPlaying) // the start button reaches the base player and pauses
    }

    @Test
    fun refusesMissingOrEmptyUrl() {
        // With no extras at all source1 is null, and with KEY_URL set to "" it is empty. Both
        // cases take init's early exit.
        for (controller in listOf(launch(), launch(PlayActivity.KEY_URL to ""))) {
            val activity = controller.get()
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertTrue(activity.isFinishing)
            // With orientationUtils null, the destroy below takes the branch that releases
            // nothing.
            assertNull(activity.orientationUtils)
            controller.destroy()
        }
    }

    @Test
    fun unknownUrlEndsInErrorWithBackAndClose() {
        val player = launch(PlayActivity.KEY_URL to "http://example.test/missing.mp4").get().player
        // The player lands in the error state, where the base player hides its back button and
        // VideoWithShare shows it again.
        assertFalse(player.isPlaying)
        assertEquals(View.VISIBLE, player.backIcon!!.visibility)
        assertEquals(View.VISIBLE, player.smallClose!!.visibility)
    }

    @Test
    fun fullscreenButtonTurnsToLandscapeAndBack() {
        val activity = launch(PlayActivity.KEY_URL to URL).get()
        // resolveByClick flips from the last type it set, so portrait goes to landscape and the
        // second click goes back to portrait.
        activity.player.fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.player.fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun backLeavesLandscapeFirstThenReleasesAndFadesOut() {
        val activity = launch(PlayActivity.KEY_URL to URL).get()
        activity.player.fullscreenButton.performClick()
        // screenType is landscape, so onBackPressed only clicks the fullscreen button and returns
        // before releasing anything. That is why playback continues.
        activity.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
        assertTrue(activity.player.isPlaying)

        // In portrait and without TRANSITION, the back icon's onBackPressed releases all videos,
        // which returns the player to normal, and posts finish 500 ms ahead. The idles of 499 and
        // 1 ms land either side of that delay.
        activity.player.backIcon!!.performClick()
        assertFalse(activity.player.isPlaying)
        idle(499)
        assertFalse(activity.isFinishing)
        idle(1)
        assertTrue(activity.isFinishing)
        assertEquals(R.anim.abc_fade_in, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun backAfterTransitionReturnsAtOnce() {
        val activity = launch(PlayActivity.KEY_URL to URL, PlayActivity.TRANSITION to true).get()
        // The test relies on the SDK being at least LOLLIPOP. There onBackPressed calls super and
        // finishes without the 500 ms wait.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pausesAndResumesWithTheScreen() {
        val controller = launch(PlayActivity.KEY_URL to URL)
        // onVideoPause acts only from playing or buffering, and onVideoResume only from pause.
        controller.pause()
        assertFalse(controller.get().player.isPlaying)
        controller.resume()
        assertTrue(controller.get().player.isPlaying)
    }

    @Test
    fun transitionEndStartsPlaybackOnce() {
        val activity = launch(PlayActivity.KEY_URL to URL, PlayActivity.TRANSITION to true).get()
        assertEquals(PlayActivity.IMG_TRANSITION, activity.player.transitionName)
        assertFalse(activity.player.isPlaying)

        // The transition's end runs preStartPlay, and the idle in runTransition delivers the
        // prepared callback.
        runTransition(activity.window.sharedElementEnterTransition)
        assertTrue(activity.player.isPlaying)

        GSYVideoManager.releaseAllVideos()
        // The listener removed itself at the first end, so a second run starts nothing.
        runTransition(activity.window.sharedElementEnterTransition)
        assertFalse(activity.player.isPlaying)
    }

    /** Runs a transition's start and end as the framework does, so its listeners hear of both. */
    private fun runTransition(transition: Transition) {
        for (step in listOf("start", "end")) {
            // Transition.start and end are not reachable from test code, hence the reflection. end
            // reports to listeners only after a matching start, so the order matters.
            Transition::class.java.getDeclaredMethod(step).apply { isAccessible = true }.invoke(transition)
        }
        idle()
    }

    @Test
    fun followsDeviceRotationUntilDestroyed() {
        val controller = launch(PlayActivity.KEY_URL to URL)
        val activity = controller.get()
        // A gravity of 9.8 along x reads as 270 degrees, which falls in the 240..300 landscape
        // band.
        turn(sideways = true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        turn(sideways = false) // lock land: stays in landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        turn(sideways = true)
        activity.player.fullscreenButton.performClick()
        // The tilt gives 276 degrees. OrientationEventListener reports only a changed angle, so a
        // repeated 270 would not arrive at all. The landscape reading is ignored because
        // clickedType waits for portrait.
        turn(sideways = true, tilt = 1f) // the click holds until the device is upright
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // Upright reads as 0 degrees, which matches clickedType and clears it, so the next
        // sideways turn is followed.
        turn(sideways = false)
        turn(sideways = true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        controller.pause().stop().destroy()
        // orientationUtils was set, so onDestroy's releaseListener disabled the listener and it
        // unregistered from the sensor manager.
        assertTrue(shadowOf(sensors).listeners.isEmpty())
    }

    private fun turn(sideways: Boolean, tilt: Float = 0f) {
        val gravity = if (sideways) floatArrayOf(9.8f, tilt, 0f) else floatArrayOf(tilt, 9.8f, 0f)
        val sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, gravity).build())
    }

    class HookedActivity : PlayActivity() {
        var starts = 0
        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompatActivity needs an AppCompat theme, and the theme must be in place before
            // super.onCreate sets the content view.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        override fun initData() {
            // Sets only the url, so name stays null and no intent extras are needed.
            source1 = URL
        }
        override fun preStartPlay() {
            // Counts calls instead of playing, showing that preStartPlay is reached once on the
            // path without a transition.
            starts++
        }
        fun fullscreen() = resolveFullBtn(getVideoPlayer())
    }

    @Test
    fun subclassHooksReplaceDataAndStartAndGoFullWindow() {
        val activity = Robolectric.buildActivity(HookedActivity::class.java).setup().get()
        idle()
        assertEquals(1, activity.starts)
        assertFalse(activity.player.isPlaying)
        activity.fullscreen()
        // The test expects the full window to put the player under the content root and, with
        // statusBar false, to leave FLAG_FULLSCREEN clear.
        assertSame(activity.findViewById(android.R.id.content), activity.player.parent)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
