package com.bravevo.ecom

import android.os.Looper
import backend.BackendServer
import com.bravevo.ecom.network.NetComponent
import com.squareup.picasso.Picasso
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * For each test: the backend replacement (fresh state) on a free port of this machine, with the app's network component
 * pointed at it (so that test runs side by side don't meet) or, given a port (the start), on that port with the
 * component as App builds it; RxJava's background schedulers run in place, and the main looper idled at the end
 * (ButterKnife re-enables clicks from a posted task). Statics outlive a test under Robolectric: screens that earlier
 * tests left open are taken off the default EventBus, so that they don't take this test's events, and the cached
 * categories are fetched again from this test's backend. Robolectric starts no content providers, so Picasso is given
 * its context as its provider would.
 */
class TestSupport(private val port: Int = 0) : ExternalResource() {

    lateinit var backend: BackendServer

    override fun before() {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        bus.removeAllStickyEvents()
        GlobalCategory.getInstance().shouldRefreshNextTime()
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build()) }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        backend = BackendServer.start(port)
        if (port == 0) App.netComponent = NetComponent("http://127.0.0.1:${backend.port()}/api/")
    }

    override fun after() {
        idle()
        backend.stop()
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
