package com.jallevel.vedioplayerlib.ui

import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.transition.Transition
import android.view.View
import com.jallevel.vedioplayerlib.R
import com.jallevel.vedioplayerlib.listener.OnTransitionListener
import com.jallevel.vedioplayerlib.utils.NewOrientationUtils
import com.jallevel.vedioplayerlib.vedio.VideoWithShare
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.activity_play.*

open class PlayActivity : AppCompatActivity() {

    var orientationUtils: NewOrientationUtils? = null

    private var isTransition: Boolean = false

    private var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null

    open val videoPlayer: VideoWithShare
        get() = video_player

    protected var source1: String? = null
    protected var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        isTransition = intent.getBooleanExtra(TRANSITION, false)
        gsyVideoOptionBuilder = GSYVideoOptionBuilder()
        init()
    }

    private fun init() {
        initData()

        // A null or empty URL closes the screen with RESULT_CANCELED before any player setup, so
        // orientationUtils stays null and onDestroy skips the release.
        if(source1.isNullOrEmpty()){
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        videoPlayer.backIcon?.setOnClickListener { this@PlayActivity.onBackPressed() }
        //外部辅助的旋转，帮助全屏
        orientationUtils = NewOrientationUtils(this, videoPlayer)

        // Lazy setup with the URL and title; the player is not started here but in preStartPlay.
        gsyVideoOptionBuilder?.setIsTouchWiget(true)
                ?.setUrl(source1)
                ?.setSetUpLazy(true)
                ?.setVideoTitle(name)
                ?.setRotateViewAuto(true)
                ?.setLockLand(true)
                ?.setPlayTag(TAG)
                ?.setShowFullAnimation(true)
                ?.setNeedLockFull(true)
                ?.setCacheWithPlay(false)
                ?.build(video_player)

        video_player.titleTextView.visibility = View.GONE
        video_player.fullscreenButton.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
        }

        initTransition()
    }

    protected open fun initData() {
        // Missing extras give null and a missing key gives an empty string; init rejects both.
        source1 = intent?.extras?.getString(KEY_URL,"")
        name = intent?.extras?.getString(KEY_NAME,"")
    }

    protected fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        // Enters fullscreen with both the action bar and the status bar hidden.
        standardGSYVideoPlayer.startWindowFullscreen(this, false, false)
    }

    override fun onPause() {
        super.onPause()
        video_player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player.onVideoResume()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        super.onDestroy()
        if (orientationUtils != null) {
            orientationUtils?.releaseListener()
        }
    }

    override fun onBackPressed() {
        // While in landscape, back first leaves fullscreen through the fullscreen button and keeps
        // the screen open; only a second back exits.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            video_player.fullscreenButton.performClick()
            return
        }
        // Callbacks are detached first, then every player held by GSYVideoManager is released
        // before the exit path is chosen.
        video_player.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        // The shared-element return is used only when launched with TRANSITION on API 21 or later;
        // otherwise finish runs 500 ms later with a fade.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed()
        } else {
            //延迟退出
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }

    /**
     * 过渡动画
     */
    private fun initTransition() {
        // The entry is postponed while the player gets the name IMG_TRANSITION, which the
        // launching view must share; playback starts when the transition ends, not here.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition()
            ViewCompat.setTransitionName(video_player, IMG_TRANSITION)
            addTransitionListener()
            startPostponedEnterTransition()
        } else {
            preStartPlay()
        }

    }


    @TargetApi(21)
    private fun addTransitionListener() {
        // Without a shared-element enter transition no listener is added, so preStartPlay is not
        // reached on this path.
        val transition = window.sharedElementEnterTransition
        if (transition != null) {
            transition.addListener(object : OnTransitionListener() {
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                    preStartPlay()
                    // The listener removes itself so playback starts once per transition.
                    transition.removeListener(this)
                }
            })
        }
    }

    // Overridable hook for when playback begins, either at once or after the enter transition.
    open fun preStartPlay(){
        video_player.startPlayLogic()
    }


    companion object {
        const val TAG = "PlayActivityTag"
        const val KEY_NAME = "key_name"
        const val KEY_URL = "key_url"

        const val IMG_TRANSITION = "IMG_TRANSITION"

        const val TRANSITION = "TRANSITION"
    }
}
