// Stand-in for GSYVideoPlayer's option builder: the setters that PlayActivity calls.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {

    private var url: String? = null
    private var title: String? = null
    private var rotateViewAuto = false
    private var lockLand = false

    fun setUrl(url: String?) = apply { this.url = url }
    fun setVideoTitle(title: String?) = apply { this.title = title }
    fun setRotateViewAuto(rotateViewAuto: Boolean) = apply { this.rotateViewAuto = rotateViewAuto }
    fun setLockLand(lockLand: Boolean) = apply { this.lockLand = lockLand }

    // Taken and not used: the stand-in plays the same without them.
    fun setIsTouchWiget(isTouchWiget: Boolean) = this
    fun setSetUpLazy(setUpLazy: Boolean) = this
    fun setPlayTag(playTag: String) = this
    fun setShowFullAnimation(showFullAnimation: Boolean) = this
    fun setNeedLockFull(needLockFull: Boolean) = this
    fun setCacheWithPlay(cacheWithPlay: Boolean) = this

    /** Gives the player its url, title and rotation settings, and sets it to normal. */
    fun build(player: StandardGSYVideoPlayer) {
        player.isRotateViewAuto = rotateViewAuto
        player.isLockLand = lockLand
        player.setUp(url, title)
    }
}
