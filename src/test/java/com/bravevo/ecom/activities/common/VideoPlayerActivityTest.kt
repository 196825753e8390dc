package com.bravevo.ecom.activities.common

import android.widget.VideoView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.db.model.MagicLink
import com.afollestad.easyvideoplayer.EasyVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun videoFromItsLinkPlaysOncePrepared() {
        val host = Robolectric.buildActivity(PromotionActivity::class.java).setup().get()
        host.processMagicLinkClick(MagicLink("video", "http://127.0.0.1:18080/pages/tanitim.mp4"))
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val video = shadowOf(activity.findViewById<EasyVideoPlayer>(R.id.player).getChildAt(0) as VideoView)
        assertEquals("http://127.0.0.1:18080/pages/tanitim.mp4", video.videoURIString)

        video.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun withoutAVideoTheScreenCloses() {
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
