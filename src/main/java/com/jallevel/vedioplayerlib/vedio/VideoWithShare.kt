/*
 * Extends the standard player with its own layout, a small close button, and previous/next buttons
 * whose clicks go to a registered listener. Each UI state override calls the base first and then
 * adjusts these extra views. The close button shows in the shown states when showSmallCloseFlag is
 * set. Previous/next show in normal, playing, pause, error and complete, and hide in preparing,
 * buffering and clear, but only once a listener has been set. The Wi-Fi dialog is replaced by an
 * optional callback.
 */
package com.jallevel.vedioplayerlib.vedio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.jallevel.vedioplayerlib.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoWithShare  : StandardGSYVideoPlayer  {

    /**
     * Null when the layout has no small_close view or it is not an ImageView, since the lookup
     * uses as?.
     */
    var smallClose: ImageView? = null
    /**
     * Expose the base player's lock and back views to callers; PlayActivity hooks backIcon to
     * onBackPressed.
     */
    var lockIcon : View? = null
    var backIcon : View? = null

    /**
     * The context-only constructor delegates with null attrs.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)


    /** 设置是否显示小窗口关闭按钮
     * When false, the state methods never make smallClose visible, but the clear and hide-all
     * paths still hide it.
     */
    var showSmallCloseFlag : Boolean = true

    var showWifiDialogCallBack : (()->Unit)? = null

    /**
     * Runs the base init first, then copies the view references and wires the previous/next
     * buttons.
     */
    override fun init(context: Context?) {
        super.init(context)
        smallClose = findViewById<View>(R.id.small_close) as? ImageView
        lockIcon = mLockScreen
        backIcon = backButton
        initView()
    }

    /**
     * This layout must hold iv_before_btn and iv_next_btn as ImageViews; small_close may be
     * absent.
     */
    override fun getLayoutId(): Int {
        return R.layout.video_layout_share
    }

    override fun clickStartIcon() {
        super.clickStartIcon()
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val player = super.startWindowFullscreen(context, actionBar, statusBar)
        return player
    }

    /**
     * Hides the three extra views even when showSmallCloseFlag or listenerFlag would otherwise
     * show them.
     */
    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(smallClose, View.INVISIBLE)
        setViewShowState(mBeforeButton, View.INVISIBLE)
        setViewShowState(mNextButton, View.INVISIBLE)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    /**
     * Previous/next hide while preparing or buffering and come back with the playing or pause
     * state.
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    /**
     * Only the error state also forces the back icon visible.
     */
    override fun changeUiToError() {
        super.changeUiToError()
        setViewShowState(backIcon, View.VISIBLE)
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.VISIBLE)
            setViewShowState(mNextButton, View.VISIBLE)
        }
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (showSmallCloseFlag){
            setViewShowState(smallClose, View.VISIBLE)
        }
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        setViewShowState(smallClose, View.INVISIBLE)
        if (listenerFlag){
            setViewShowState(mBeforeButton, View.INVISIBLE)
            setViewShowState(mNextButton, View.INVISIBLE)
        }
    }

    /**
     * The base is not called, so with no callback set, nothing happens here.
     */
    override fun showWifiDialog() {
        showWifiDialogCallBack?.invoke()
    }

    interface BeforeAndNextClickListener {
        fun onBeforeClick()
        fun onNextClick()
    }

    /**
     * Assigned in initView; onClick routes clicks on these two views.
     */
    var mBeforeButton: ImageView? = null
    var mNextButton: ImageView? = null
    var mListener: BeforeAndNextClickListener? = null //监听
    /**
     * Becomes true on the first setBeforeAndNextClickListener and nothing here sets it back; it
     * gates every previous/next visibility change.
     */
    var listenerFlag: Boolean = false //监听

    /**
     * 设置按钮监听
     * Only sets state. The buttons change visibility at the next UI state change.
     */
    fun setBeforeAndNextClickListener(listener: BeforeAndNextClickListener) {
        mListener = listener
        listenerFlag = true
    }

    private fun initView() {
        // These casts are not nullable: a layout missing either id, or holding a non-ImageView
        // there, throws during init.
        mBeforeButton = findViewById<View>(R.id.iv_before_btn) as ImageView
        mNextButton = findViewById<View>(R.id.iv_next_btn) as ImageView
        // The player itself is the click listener, so onClick below receives these views by id.
        mBeforeButton?.setOnClickListener(this)
        mNextButton?.setOnClickListener(this)
    }

    /**
     * The two button ids go only to a registered listener; other views go to the base player.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_before_btn -> mListener?.onBeforeClick()
            R.id.iv_next_btn -> mListener?.onNextClick()
            else -> super.onClick(v)
        }
    }

}
