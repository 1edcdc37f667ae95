package com.jallevel.vedioplayerlib.vedio

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.view.View
import com.jallevel.vedioplayerlib.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * 自定义播放器按钮UI
 */
class VideoWithShare : StandardGSYVideoPlayer {

    var smallClose : ImageView ?= null

    var lockIcon: View? = null
    var backIcon: View? = null

    /** 设置是否显示小窗口关闭按钮
     */
    var showSmallCloseFlag = true

    var showWifiDialogCallBack:(()->Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The layout must hold a view with id small_close, looked up in init.
     */
    override fun getLayoutId(): Int {
        return R.layout.video_layout_share
    }

    /**
     * Runs after super.init so that mLockScreen and backButton are already bound.
     */
    override fun init(context: Context?) {
        super.init(context)
        smallClose = findViewById(R.id.small_close)
        lockIcon = mLockScreen
        backIcon = backButton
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
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToError() {
        super.changeUiToError()
        // In the error state the back icon is always shown, so the user can still leave.
        setViewShowState(backIcon, View.VISIBLE)
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (showSmallCloseFlag) {
            setViewShowState(smallClose, View.VISIBLE)
        }
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        setViewShowState(smallClose, View.INVISIBLE)
    }

    /**
     * Replaces the default dialog; with no callback set, nothing is shown.
     */
    override fun showWifiDialog() {
        showWifiDialogCallBack?.invoke()
    }
}
