/*
 * Tests of the video screen. A banner tap built by ProductActivityTest.tapAd opens the screen, and
 * the screen's inner VideoView must point at the banner's mp4. The test also fetches that file
 * from the backend to check it is served. Calling onPrepared by hand must start playback. A screen
 * opened with no video finishes at once.
 */
package com.bravevo.ecom.activities.common

import android.widget.VideoView
import com.bravevo.ecom.R
import com.bravevo.ecom.TestSupport
import com.bravevo.ecom.activities.product.ProductActivityTest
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
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun videoFromABannerPlaysOncePrepared() {
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, ProductActivityTest.tapAd(support, "c3", true)).setup().get()
        // The VideoView is the player's first child.
        val video = shadowOf(activity.findViewById<EasyVideoPlayer>(R.id.player).getChildAt(0) as VideoView)
        assertEquals("http://127.0.0.1:18080/pages/tanitim.mp4", video.videoURIString)
        val file = URL("http://127.0.0.1:${support.backend.port()}/pages/tanitim.mp4").openConnection() as HttpURLConnection
        // The file is fetched on the backend's actual port and must answer 200 with the video/mp4
        // content type.
        assertEquals(200 to "video/mp4", file.responseCode to file.contentType)

        // No media is prepared under Robolectric, so the prepared callback is called directly to
        // move the view to START.
        video.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun withoutAVideoTheScreenCloses() {
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
