// Stand-in for GSYVideoPlayer's manager: holds the one android.media.MediaPlayer that plays.
package com.shuyu.gsyvideoplayer

import android.media.MediaPlayer
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

object GSYVideoManager {

    private var mediaPlayer: MediaPlayer? = null
    private var owner: StandardGSYVideoPlayer? = null

    /** Releases what is held, then gives [player] a new MediaPlayer. */
    internal fun newMediaPlayer(player: StandardGSYVideoPlayer): MediaPlayer {
        releaseAllVideos()
        owner = player
        return MediaPlayer().also { mediaPlayer = it }
    }

    /** Releases the MediaPlayer; the player that used it goes back to normal. */
    fun releaseAllVideos() {
        mediaPlayer?.release()
        mediaPlayer = null
        owner?.onReleased()
        owner = null
    }
}
