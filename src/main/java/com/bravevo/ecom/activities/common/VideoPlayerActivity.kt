/*
 * Plays one video whose URL start puts in an intent extra. initUI reads that URL, registers this
 * activity as the player's callback, turns on autoplay and auto-fullscreen, and then sets the
 * source. A missing extra, an exception during setup or a player error each show a toast and close
 * the screen. Most callbacks do nothing, and playback pauses when the activity pauses.
 */
package com.bravevo.ecom.activities.common

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.afollestad.easyvideoplayer.EasyVideoCallback
import com.afollestad.easyvideoplayer.EasyVideoPlayer
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity

import kotlinx.android.synthetic.main.activity_video_player.*

import timber.log.Timber

class VideoPlayerActivity : BaseActivity(), EasyVideoCallback {

    companion object {

        private const val KEY_VIDEO_URL = "vurl"

        /**
         * A null context throws at the force-unwrap. A null url still adds the key, so hasExtra
         * passes and getStringExtra returns null.
         */
        fun start(context: Context?, url: String?) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra(KEY_VIDEO_URL, url)
            context!!.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_video_player
    }

    override fun initUI() {
        super.initUI()
        // Without the extra there is nothing to play, so the screen closes before the player is
        // touched.
        if (!intent.hasExtra(KEY_VIDEO_URL)) {
            finish()
            return
        }
        val url = intent.getStringExtra(KEY_VIDEO_URL)
        // Any exception from parsing or from setting up the player is logged and closes the
        // screen.
        try {
            val videoUri = Uri.parse(url)

            player.setCallback(this)
            player.setAutoPlay(true)
            player.setAutoFullscreen(true)

            player.setSource(videoUri)
        } catch (ex: Exception) {
            Timber.e(ex)
            toast(R.string.error)
            finish()
        }
        // This still runs after finish() in the catch block, because finish does not leave the
        // method.
        prepareToolbarBackground()
    }


    override fun onClickVideoFrame(player: EasyVideoPlayer) {
    }

    override fun onStarted(player: EasyVideoPlayer) {
    }

    override fun onBuffering(percent: Int) {
    }

    override fun onPaused(player: EasyVideoPlayer) {
    }

    override fun onRetry(player: EasyVideoPlayer, source: Uri) {
    }

    override fun onSubmit(player: EasyVideoPlayer, source: Uri) {
    }

    override fun onPreparing(player: EasyVideoPlayer) {
    }

    override fun onPrepared(player: EasyVideoPlayer) {
    }

    /**
     * Errors reported by the player after setup end the screen in the same way as setup failures.
     */
    override fun onError(player: EasyVideoPlayer, e: Exception) {
        toast(R.string.error)
        finish()
    }

    override fun onCompletion(player: EasyVideoPlayer) {
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }
}
