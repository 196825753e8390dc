/*
 * Exercises the near-shops map screen without a real Google map: Java dynamic proxies implement
 * the map's internal delegate interfaces and log every call into `calls`. The test installs a
 * proxy with the camera-update factory and hands the activity a GoogleMap built on a proxy
 * delegate. It then reads the markers the screen added and fires the screen's info-window listener
 * to check the directions intent.
 */
package com.bravevo.ecom.activities

import android.content.Intent
import com.bravevo.ecom.TestSupport
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NearShopsActivityTest {

    @get:Rule
    val support = TestSupport()

    /** What the map was asked to do; Robolectric has no map, so the map's engine is this recorder. */
    private val calls = mutableListOf<Pair<String, Array<Any?>>>()

    /**
     * Each call is logged by method name with its arguments (an empty array when there are none)
     * and answered by return type. A LatLng is the position in the most recent addMarker options,
     * an interface gets another logging proxy so chained calls keep working, boolean gives false,
     * int gives 0, and anything else gives null.
     */
    private fun <T> engine(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        calls.add(m.name to (args ?: emptyArray()))
        when {
            m.returnType == LatLng::class.java -> (calls.last { it.first == "addMarker" }.second[0] as MarkerOptions).position
            m.returnType.isInterface -> engine(m.returnType)
            m.returnType == Boolean::class.javaPrimitiveType -> false
            m.returnType == Int::class.javaPrimitiveType -> 0
            else -> null
        }
    })

    @Test
    fun nearShopsAsMarkersAndDirectionsToOne() {
        CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate::class.java))
        val activity = Robolectric.buildActivity(NearShopsActivity::class.java).setup().get()
        // `onMapReady` is called directly, with a map whose engine is the recorder.
        activity.onMapReady(GoogleMap(engine(IGoogleMapDelegate::class.java)))
        support.idle()
        // The shops are requested exactly once.
        assertEquals(listOf("GET /api/App/OfflineShops"), support.backend.requests().filter { it.contains("OfflineShops") })
        // Marker titles are read from the MarkerOptions passed to each addMarker call, in call
        // order.
        val markers = calls.filter { it.first == "addMarker" }.map { (it.second[0] as MarkerOptions).title }
        assertEquals(listOf("Kadıköy Mağazası", "Beşiktaş Mağazası"), markers)

        // tapping a marker's info window asks for directions to it
        val listener = calls.last { it.first == "setOnInfoWindowClickListener" }.second[0]!!
        // The listener's callback is found by reflection: the first public method that takes one
        // interface argument and is not declared on Object. It is then invoked with a proxy
        // standing in for the tapped marker.
        val onClick = listener.javaClass.methods.first { it.parameterTypes.size == 1 && it.parameterTypes[0].isInterface && it.declaringClass != Any::class.java }
        onClick.isAccessible = true
        onClick.invoke(listener, engine(onClick.parameterTypes[0]))
        val directions = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Directions open as a VIEW intent on a maps link whose destination is the marker's
        // coordinates.
        assertEquals("http://maps.google.com/maps?daddr=41.0819,29.011", directions.dataString)
    }
}
