package com.jallevel.vedioplayerlib.listener

import android.annotation.TargetApi
import android.os.Build
import android.transition.Transition

/**
 * A transition listener that does nothing, so a caller overrides only the events it needs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
open class OnTransitionListener : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
