package com.jallevel.vedioplayerlib.vedio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.jallevel.vedioplayerlib.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoWithShare : StandardGSYVideoPlayer {

    var smallClose: ImageView? = null

    var lockIcon: View? = null

    var backIcon: View? = null

    /**
     * When false, the state methods never make smallClose visible, but the clear and hide-all
     * paths still hide it.
     */
    var showSmallCloseFlag: Boolean = true

    var showWifiDialogCallBack: (() -> Unit?)? = null
    var mBeforeButton: ImageView? = null
    var mNextButton: ImageView? = null
    var mListener: BeforeAndNextClickListener? = null
    var listenerFlag: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.video_layout_share
    }

    override fun init(context: Context?) {
        super.init(context)
        // The safe cast leaves smallClose null if the view is absent or is not an ImageView.
        smallClose = findViewById<View>(R.id.small_close) as? ImageView
        lockIcon = mLockScreen
        backIcon = backButton
        // Runs after super.init, which inflates getLayoutId(), so the lookups can find the
        // buttons.
        initView()
    }

    private fun initView() {
        mBeforeButton = findViewById<View>(R.id.iv_before_btn) as ImageView

        mNextButton = findViewById<View>(R.id.iv_next_btn) as ImageView

        mBeforeButton?.setOnClickListener(this)

        mNextButton?.setOnClickListener(this)
    }

    interface BeforeAndNextClickListener {
        fun onNextClick()

        fun onBeforeClick()
    }

    /**
     * Only the two button ids are handled. With no listener set, taps on them do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_before_btn ->
                mListener?.onBeforeClick()
            R.id.iv_next_btn ->
                mListener?.onNextClick()
        }
    }

    override fun clickStartIcon() {
        super.clickStartIcon()
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val player = super.startWindowFullscreen(context, actionBar, statusBar)
        return player
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(smallClose, View.INVISIBLE)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    /**
     * The before/next buttons are hidden while preparing and while buffering. Every other visible
     * state shows them.
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToError() {
        super.changeUiToError()
        // The back icon is forced visible on error, whatever the base class left.
        setViewShowState(backIcon, View.VISIBLE)
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (showSmallCloseFlag)
            setViewShowState(smallClose, View.VISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    /**
     * smallClose is hidden here even when showSmallCloseFlag is true. hideAllWidget does the same.
     */
    override fun changeUiToClear() {
        super.changeUiToClear()
        setViewShowState(smallClose, View.INVISIBLE)
        if (listenerFlag) {
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    /**
     * Replaces the base Wi-Fi dialog. Only the callback runs, so with no callback set, nothing is
     * shown.
     */
    override fun showWifiDialog() {
        this.showWifiDialogCallBack?.invoke()
    }

    /**
     * 设置按钮监听
     */
    fun setBeforeAndNextClickListener(listener: BeforeAndNextClickListener) {
        this.mListener = listener
        // This is the only place listenerFlag becomes true, and it is never cleared. Until a
        // listener is set, no state change touches the before/next buttons.
        listenerFlag = true
    }
}
