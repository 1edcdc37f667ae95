package com.jallevel.vedioplayerlib.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * 屏幕横竖屏: turns the screen by the fullscreen button and follows the device's rotation.
 */
class NewOrientationUtils(private val activity: Activity, private val player: GSYBaseVideoPlayer) {

    /** The orientation this class last gave the screen. */
    var screenType: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        private set

    /** After a click, the orientation the device must reach before it is followed again. */
    private var clickedType: Int? = null

    private val orientationListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(degrees: Int) {
            if (!player.isRotateViewAuto || degrees == ORIENTATION_UNKNOWN) return
            val deviceType = when (degrees) {
                in 0..30, in 330..359 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                in 60..120, in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> return
            }
            if (clickedType != null) {
                if (clickedType == deviceType) clickedType = null
                return
            }
            if (deviceType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && player.isLockLand) return
            setScreenType(deviceType)
        }
    }

    init {
        orientationListener.enable()
    }

    /** The fullscreen button: landscape from portrait, portrait otherwise. */
    fun resolveByClick() {
        val type = if (screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        clickedType = type
        setScreenType(type)
    }

    fun releaseListener() {
        orientationListener.disable()
    }

    private fun setScreenType(type: Int) {
        screenType = type
        activity.requestedOrientation = type
    }
}
