package com.bravevo.ecom

import android.os.Looper
import backend.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * For each test: the backend replacement on the port of the app's base URL (fresh state), RxJava's background
 * schedulers run in place, and the main looper idled at the end (ButterKnife re-enables clicks from a posted task).
 */
class TestSupport : ExternalResource() {

    lateinit var backend: BackendServer

    override fun before() {
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        backend = BackendServer.start(18080)
    }

    override fun after() {
        idle()
        backend.stop()
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
