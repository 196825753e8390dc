/*
 * Checks, under Robolectric with TestSupport's backend replacement, that the application starts as
 * the shared App instance with an indexed default EventBus and a working network component, and
 * that the launcher intent resolves to the landing screen.
 */
package com.bravevo.ecom

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.bravevo.ecom.activities.LandingActivityNew
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val support = TestSupport()

    @Test
    fun applicationStartsWithIndexedEventBusAndNetwork() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.getInstance())
        // The default EventBus's toString reports how many subscriber indexes it was built with,
        // and one means a generated index was installed at startup.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"))

        // The call goes to the backend replacement because TestSupport pointed App.netComponent at
        // it, and the request log checked below shows it arrived there.
        val result = App.netComponent.provideBravevoCoreWS().getAppConfiguration().blockingFirst()
        assertTrue(result.isSuccess)
        assertTrue(support.backend.requests().any { it.contains("App/Configuration") })
    }

    @Test
    fun launcherIntentOpensTheLanding() {
        val app = RuntimeEnvironment.getApplication() as App
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!
        assertEquals(LandingActivityNew::class.java.name, info.activityInfo.name)
    }
}
