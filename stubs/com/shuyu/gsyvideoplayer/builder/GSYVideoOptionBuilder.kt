// Stand-in for GSYVideoPlayer's option builder: the setters that PlayActivity calls.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {

    private var url: String? = null
    private var title: String? = null
    private var rotateViewAuto = false
    private var lockLand = false

    // Kept only: the stand-in plays without them.
    private var isTouchWiget = false
    private var setUpLazy = false
    private var playTag = ""
    private var showFullAnimation = false
    private var needLockFull = false
    private var cacheWithPlay = false

    fun setUrl(url: String?) = apply { this.url = url }
    fun setVideoTitle(title: String?) = apply { this.title = title }
    fun setRotateViewAuto(rotateViewAuto: Boolean) = apply { this.rotateViewAuto = rotateViewAuto }
    fun setLockLand(lockLand: Boolean) = apply { this.lockLand = lockLand }
    fun setIsTouchWiget(isTouchWiget: Boolean) = apply { this.isTouchWiget = isTouchWiget }
    fun setSetUpLazy(setUpLazy: Boolean) = apply { this.setUpLazy = setUpLazy }
    fun setPlayTag(playTag: String) = apply { this.playTag = playTag }
    fun setShowFullAnimation(showFullAnimation: Boolean) = apply { this.showFullAnimation = showFullAnimation }
    fun setNeedLockFull(needLockFull: Boolean) = apply { this.needLockFull = needLockFull }
    fun setCacheWithPlay(cacheWithPlay: Boolean) = apply { this.cacheWithPlay = cacheWithPlay }

    /** Gives the player its url, title and rotation settings, and sets it to normal. */
    fun build(player: StandardGSYVideoPlayer) {
        player.isRotateViewAuto = rotateViewAuto
        player.isLockLand = lockLand
        player.setUp(url, title)
    }
}
