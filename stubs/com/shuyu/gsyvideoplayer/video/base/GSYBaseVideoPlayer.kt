// Stand-in for GSYVideoPlayer's base player, which no registry here serves: only the members that
// vedioplayerlib calls, written from its callers.
package com.shuyu.gsyvideoplayer.video.base

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

abstract class GSYBaseVideoPlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Read by NewOrientationUtils: follow the device's rotation. */
    var isRotateViewAuto = false

    /** Read by NewOrientationUtils: once in landscape, don't leave it by itself. */
    var isLockLand = false

    /** Moves this player into the activity's content view at full size and returns it. */
    open fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val activity = context as AppCompatActivity
        if (actionBar) activity.supportActionBar?.hide()
        if (statusBar) activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (parent as? ViewGroup)?.removeView(this)
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return this
    }
}
