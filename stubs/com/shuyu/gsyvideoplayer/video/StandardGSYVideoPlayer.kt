// Stand-in for GSYVideoPlayer's standard player, which no registry here serves: only the members
// that vedioplayerlib calls, written from its callers. Playback is handed to android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

abstract class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet?) :
    GSYBaseVideoPlayer(context, attrs), View.OnClickListener {

    protected var mLockScreen: View? = null
    lateinit var backButton: View
    lateinit var titleTextView: TextView
    lateinit var fullscreenButton: View
    private lateinit var startButton: View
    private lateinit var surfaceView: SurfaceView

    private var url: String? = null
    private var mediaPlayer: MediaPlayer? = null
    private var state = NORMAL
    private var widgetsShown = true
    private val hideLater = Runnable { hideAllWidget() }

    init {
        init(context)
    }

    /**
     * Abstract in this stub, whereas GSYVideoPlayer's StandardGSYVideoPlayer returns its own
     * standard layout.
     */
    abstract fun getLayoutId(): Int

    /** Inflates getLayoutId() into this player and binds its controls. */
    protected open fun init(context: Context?) {
        View.inflate(context, getLayoutId(), this)
        startButton = findViewById(R.id.start)
        backButton = findViewById(R.id.back)
        titleTextView = findViewById(R.id.title)
        fullscreenButton = findViewById(R.id.fullscreen)
        mLockScreen = findViewById(R.id.lock_screen)
        val container = findViewById<ViewGroup>(R.id.surface_container)
        surfaceView = SurfaceView(context)
        container.addView(surfaceView)
        startButton.setOnClickListener(this)
        container.setOnClickListener(this)
    }

    /** The player's own controls; a subclass that handles clicks on its views hands the rest here. */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start -> clickStartIcon()
            R.id.surface_container -> if (!widgetsShown) showState() else if (state == PLAYING) changeUiToClear()
        }
    }

    internal fun setUp(url: String?, title: String?) {
        this.url = url
        titleTextView.text = title
        setState(NORMAL)
    }

    /** The stand-in sends no callbacks, so there is nothing to keep. */
    fun setVideoAllCallBack(callBack: VideoAllCallBack?) {}

    open fun startPlayLogic() {
        val player = GSYVideoManager.newMediaPlayer(this)
        mediaPlayer = player
        player.setOnPreparedListener { it.start(); setState(PLAYING) }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> setState(BUFFERING)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> setState(PLAYING)
            }
            false
        }
        player.setOnCompletionListener { setState(COMPLETE) }
        player.setOnErrorListener { _, _, _ -> setState(ERROR); true }
        setState(PREPARING)
        try {
            player.setDataSource(url)
            player.setDisplay(surfaceView.holder)
            player.prepareAsync()
        } catch (e: Exception) {
            setState(ERROR)
        }
    }

    open fun onVideoPause() {
        if (state == PLAYING || state == BUFFERING) {
            mediaPlayer?.pause()
            setState(PAUSE)
        }
    }

    open fun onVideoResume() {
        if (state == PAUSE) {
            mediaPlayer?.start()
            setState(PLAYING)
        }
    }

    internal fun onReleased() {
        mediaPlayer = null
        setState(NORMAL)
    }

    /** The start button: plays, pauses or resumes; a network url off Wi-Fi asks first. */
    open fun clickStartIcon() {
        when (state) {
            NORMAL, ERROR, COMPLETE -> if (URLUtil.isNetworkUrl(url) && !isWifi()) showWifiDialog() else startPlayLogic()
            PLAYING -> onVideoPause()
            PAUSE -> onVideoResume()
        }
    }

    @Suppress("DEPRECATION")
    private fun isWifi(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    /** Plays on; subclasses may ask the user first. */
    open fun showWifiDialog() {
        // GSYVideoPlayer's StandardGSYVideoPlayer shows an AlertDialog asking whether to keep
        // playing off Wi-Fi. This stub starts playback at once without asking.
        startPlayLogic()
    }

    protected fun setViewShowState(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    private fun setState(state: Int) {
        this.state = state
        removeCallbacks(hideLater)
        if (state == PLAYING) postDelayed(hideLater, HIDE_DELAY_MS)
        showState()
    }

    private fun showState() {
        when (state) {
            NORMAL -> changeUiToNormal()
            PREPARING -> changeUiToPreparingShow()
            PLAYING -> changeUiToPlayingShow()
            PAUSE -> changeUiToPauseShow()
            ERROR -> changeUiToError()
            COMPLETE -> changeUiToCompleteShow()
            BUFFERING -> changeUiToPlayingBufferingShow()
        }
    }

    private fun showWidgets(startVisibility: Int) {
        widgetsShown = true
        setViewShowState(startButton, startVisibility)
        setViewShowState(backButton, View.VISIBLE)
        setViewShowState(fullscreenButton, View.VISIBLE)
        startButton.isSelected = state == PLAYING
    }

    open fun hideAllWidget() = hideWidgets()

    private fun hideWidgets() {
        widgetsShown = false
        setViewShowState(startButton, View.INVISIBLE)
        setViewShowState(backButton, View.INVISIBLE)
        setViewShowState(fullscreenButton, View.INVISIBLE)
    }

    open fun changeUiToNormal() = showWidgets(View.VISIBLE)

    open fun changeUiToPreparingShow() = showWidgets(View.INVISIBLE)

    open fun changeUiToPlayingShow() = showWidgets(View.VISIBLE)

    open fun changeUiToPauseShow() = showWidgets(View.VISIBLE)

    open fun changeUiToError() {
        showWidgets(View.VISIBLE)
        setViewShowState(backButton, View.INVISIBLE)
    }

    open fun changeUiToCompleteShow() = showWidgets(View.VISIBLE)

    open fun changeUiToPlayingBufferingShow() = showWidgets(View.INVISIBLE)

    open fun changeUiToClear() = hideWidgets()

    private companion object {
        const val NORMAL = 0
        const val PREPARING = 1
        const val PLAYING = 2
        const val PAUSE = 3
        const val ERROR = 4
        const val COMPLETE = 5
        const val BUFFERING = 6
        const val HIDE_DELAY_MS = 2500L
    }
}
