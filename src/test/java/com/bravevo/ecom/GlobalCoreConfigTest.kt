/*
 * Checks that GlobalCoreConfig.updateNow fills the Constants from the server's app configuration
 * and keeps a copy in a file, and falls back to that file when the server cannot be reached. No
 * TestSupport rule is used here, so the test starts its own backend replacement, points
 * App.netComponent at it, and makes the computation scheduler run in place itself.
 */
package com.bravevo.ecom

import android.os.Looper
import backend.BackendServer
import com.bravevo.ecom.db.model.AppConfiguration
import com.bravevo.ecom.network.NetComponent
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlobalCoreConfigTest {
    /**
     * The file updateNow writes the configuration to and reads it back from.
     */
    private val file get() = File(App.instance.filesDir, "mrktyo_new_appconf")

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun refreshesFromTheServerAndKeepsACopyOnDisk() {
        val server = BackendServer.start(0)
        // Port 0 lets the server take a free port, which port() then reports.
        App.netComponent = NetComponent("http://127.0.0.1:${server.port()}/api/")
        try {
            GlobalCoreConfig.getInstance().updateNow()
            // Idling the main looper runs the work posted back to it, so the results land before
            // the asserts.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            server.stop()
        }

        assertEquals("₺", Constants.CURRENT_CURRENCY) // sent as "&#8378;"
        assertEquals(3, Constants.TIMESLOT_COUNT)
        assertEquals(3, AppConfiguration.fromJson(file.readText())!!.shoppingConfig?.timeSlotDayCount)
    }

    @Test
    fun refreshesFromDiskWhenTheServerIsAway() {
        // Nothing listens on port 1 of this machine, so the request fails and the copy written
        // just below is used.
        App.netComponent = NetComponent("http://127.0.0.1:1/api/")
        file.writeText("""{"shoppingConfig":{"timeSlotDayCount":5,"isBagChangeable":false,"currency":{"symbol":"&#36;"}},"serviceAppVersion":{"androidVersion":1003}}""")

        GlobalCoreConfig.getInstance().updateNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(5, Constants.TIMESLOT_COUNT)
        assertEquals(false, Constants.IS_BAG_CHANGEABLE)
        assertEquals("$", Constants.CURRENT_CURRENCY)
        assertEquals(1003, Constants.MIN_APP_VERSION)
    }
}
