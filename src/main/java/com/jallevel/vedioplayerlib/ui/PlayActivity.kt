/*
 * Plays one video url from the launching intent in a VideoWithShare player, and finishes with
 * RESULT_CANCELED when that url is null or empty. onCreate reads the transition flag and creates
 * the option builder. init then reads the extras, wires the back and fullscreen buttons to
 * NewOrientationUtils, configures the player and passes control to initTransition. With a
 * transition on API 21 or later, playback waits for the shared-element enter transition to end;
 * otherwise it starts at once.
 */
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

open class PlayActivity : AppCompatActivity() {

    /**
     * 保证转场动画顺利执行，目标动画完成才开始播放
     */

    companion object{
        /**
         * Passed to the builder as the play tag.
         */
        const val TAG = "PlayActivityTag"
        /**
         * Intent extra keys read by initData. A missing key yields an empty string, which init
         * treats the same as no url.
         */
        const val KEY_URL = "key_url"

        const val KEY_NAME = "key_name"

        /**
         * Transition name given to the player view so it can pair with the caller's shared
         * element; TRANSITION is the boolean extra that turns this path on.
         */
        const val IMG_TRANSITION = "IMG_TRANSITION"
        const val TRANSITION = "TRANSITION"
    }

    /**
     * Open for subclasses, but only the back icon and NewOrientationUtils go through it; the
     * builder and the other steps look up R.id.video_player directly.
     */
    open fun getVideoPlayer() : VideoWithShare = findViewById(R.id.video_player)

    /** 屏幕横竖屏监听 */
    var orientationUtils: NewOrientationUtils? = null


    /** 播放地址 */
    protected var source1: String? = null

    /** 标题 */
    protected var name: String? = null

    /**
     * 判断是否转场
     */
    private var isTransition: Boolean = false

    private var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        isTransition = intent.getBooleanExtra(TRANSITION, false)

        gsyVideoOptionBuilder = GSYVideoOptionBuilder()

        // Runs after setContentView and after the builder exists, because init finds views and
        // uses the builder.
        init()
    }

    private fun init() {
        initData()

        // isNullOrEmpty covers both null extras and a missing key; orientationUtils then stays
        // null, so onDestroy releases nothing.
        if (source1.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        getVideoPlayer().backIcon?.setOnClickListener {
           onBackPressed()
        }

        //外部辅助的旋转，帮助全屏
        orientationUtils = NewOrientationUtils(this, getVideoPlayer())

        // build copies the url, title, auto-rotate and land lock onto the player.
        // NewOrientationUtils reads the last two on each device rotation, so with lockLand true,
        // turning the device back to portrait does not leave landscape.
        gsyVideoOptionBuilder
            ?.setIsTouchWiget(true)
            ?.setUrl(source1)
            ?.setSetUpLazy(true)
            ?.setVideoTitle(name)
            ?.setRotateViewAuto(true)
            ?.setLockLand(true)
            ?.setPlayTag(TAG)
            ?.setShowFullAnimation(true)
            ?.setNeedLockFull(true)
            ?.setCacheWithPlay(false)
            ?.build(findViewById<VideoWithShare>(R.id.video_player))

        findViewById<VideoWithShare>(R.id.video_player).titleTextView.visibility = View.GONE
        //设置全屏按键功能
        findViewById<VideoWithShare>(R.id.video_player).fullscreenButton.setOnClickListener { orientationUtils?.resolveByClick() }

        initTransition()
    }

    protected open fun initData() {
        source1 = intent?.extras?.getString(KEY_URL,"")
        name = intent?.extras?.getString(KEY_NAME,"")
    }


    /**
     * Moves the player into the activity's content view at full size, without hiding the action
     * bar or adding the fullscreen window flag.
     */
    protected fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(this, false, false)
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoWithShare>(R.id.video_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoWithShare>(R.id.video_player).onVideoResume()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        super.onDestroy()
        // Only true when init got past the url check.
        if (orientationUtils != null) {
            GSYVideoManager.releaseAllVideos()
            orientationUtils?.releaseListener()
        }
    }

    override fun onBackPressed() {

        // In landscape, back clicks the fullscreen button, whose listener calls resolveByClick and
        // returns the screen to portrait instead of leaving.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById<VideoWithShare>(R.id.video_player).fullscreenButton.performClick()
            return
        }
        // The callback is cleared before the shared manager releases its media player and returns
        // the player that owned it to normal.
        findViewById<VideoWithShare>(R.id.video_player).setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()

        // On API 21 or later after a transition, the framework's back handling can run the
        // shared-element return; otherwise finish waits 500 ms and uses a fade.
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed()
        } else {
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }

    private fun initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition()
            // The view is named between postpone and start so the enter transition can match it.
            ViewCompat.setTransitionName(findViewById<VideoWithShare>(R.id.video_player), IMG_TRANSITION)
            addTransitionListener()
            startPostponedEnterTransition()
        } else {
            preStartPlay()
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun addTransitionListener() {
        val transition = window.sharedElementEnterTransition
        if (transition != null) {
            // The listener removes itself after the first end, so preStartPlay runs once per
            // entry.
            transition.addListener(object : OnTransitionListener() {
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                        preStartPlay()
                        transition.removeListener(this)

                }
            })
        }
    }

    /**
     * Open so subclasses can change how playback starts; called at once or when the enter
     * transition ends.
     */
    open fun preStartPlay(){
            findViewById<VideoWithShare>(R.id.video_player).startPlayLogic()
    }
}
