/*
 * Shows shops from the web service as markers on a Google map. initUI asks for the map
 * asynchronously and shows the loading HUD. onMapReady stores the map and only then fetches shops,
 * so addMarker can rely on mMap. A successful result adds the markers, moves the camera, installs
 * a custom info window and makes a tap on that window open a maps directions URL.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.NearShops
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.utils.RxUtils

import io.reactivex.functions.Consumer

class NearShopsActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    private lateinit var nearShops: List<NearShops>

    override fun initUI() {
        super.initUI()
        // The cast throws if the layout has no SupportMapFragment under R.id.map.
        val mapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The HUD stays up until the subscriber in getNearShops hides it, in either the success
        // branch or the error branch.
        showLoadingHUD()
    }

    private fun getNearShops() {
        addDisposable(
                RxUtils.androidDefaults(mBravevoWS.getNearShops())
                        .subscribe(Consumer { result ->
                            hideLoadingHUD()
                            // A failed result and a successful result with null data both go to
                            // checkForErrWarMes, which leaves nearShops unassigned and adds no
                            // markers.
                            if (result.isSuccess && result.data != null) {
                                nearShops = result.data
                                addMarker(nearShops)
                            } else {
                                checkForErrWarMes(result)
                            }
                        }, Consumer {
                            hideLoadingHUD()
                            NearShopsLoadErrorConsumer.accept(it)
                        })
        )
    }

    private fun addMarker(nearShops: List<NearShops?>?) {
        // A null list returns before the camera moves and before the info-window adapter and click
        // listener are set.
        if (nearShops == null) return
        nearShops.forEach {
            // A null shop or a null coordinate becomes 0.0, so a shop with lat null and long 28.5
            // is placed at (0.0, 28.5).
            val latLng = LatLng(it?.lat ?: 0.0, it?.long ?: 0.0)
            mMap.addMarker(MarkerOptions().position(latLng).title(it?.name ?: "").snippet(it?.address ?: ""))
        }

        // The camera goes to a fixed point whatever the markers are, then animates to zoom level
        // 8.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(41.0082, 28.9784)))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(8F))

        // Because getInfoWindow returns a view, that view replaces the whole default window; a
        // null marker gives null, which falls back to getInfoContents, and that also returns null.
        mMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker?): View? {
                if (marker == null) return null
                // A new view is inflated on each call, with no parent attached.
                val infoView = LayoutInflater.from(context)
                        .inflate(R.layout.map_info_view, null, false)
                val tvWindowTitle = infoView.findViewById<TextView>(R.id.tv_windowTitle)
                val tvWindowInfo = infoView.findViewById<TextView>(R.id.tv_windowInfo)
                val tvBtnInfo = infoView.findViewById<TextView>(R.id.tv_btnInfo)

                tvWindowTitle.text = marker.title ?: ""
                tvWindowInfo.text = marker.snippet ?: ""
                tvBtnInfo.bold()
                return infoView
            }

            override fun getInfoContents(marker: Marker?): View? = null
        })

        // A marker at (41.0, 29.0) builds ".../maps?daddr=41.0,29.0", which is opened with
        // ACTION_VIEW; a null position falls back to the same fixed point the camera uses.
        mMap.setOnInfoWindowClickListener {
            val location = it.position ?: LatLng(41.0082, 28.9784)
            val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + location.latitude + "," + location.longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            ContextCompat.startActivity(context, mapIntent, null)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Assigned before getNearShops runs, because addMarker reads mMap.
        mMap = googleMap
        getNearShops()
    }

    override fun getLayoutID(): Int = R.layout.activity_near_shops

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, NearShopsActivity::class.java)
            // A null context throws here after the Intent has been built.
            context!!.startActivity(intent)
        }
    }
}
