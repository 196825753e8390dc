/*
 * Lets the user pick one place from a full-screen list that can be searched by typing, and returns
 * the choice to the calling activity as an activity result. The caller launches it through
 * start(), which puts the place id, title, request code and optional transition name into the
 * intent. preInitUI reads those extras back before initUI builds the title, the list and the
 * filter input. initAddressVM then loads the places through AddressVm and puts their names in the
 * adapter. The adapter field is lateinit and is set in initUI, so initUI must run before
 * initAddressVM.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.common.CardStringAdapter
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.showUnknownErrorToast
import com.bravevo.ecom.ui.widget.customviews.UEditText
import com.bravevo.ecom.utils.AndroidVersionUtils
import com.bravevo.ecom.utils.thread.doOnUI
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.activity_list_full_screen.*
import java.util.concurrent.TimeUnit

class ListFullScreenActivity : BaseActivity() {

    lateinit var adapter: CardStringAdapter
    var placeId = ""
    var heroId = ""
    var title = ""

    companion object {
        const val keyHeroEditId = "heid"
        const val keyPickerSelectedItem = "psi"
        const val keyPlaceId = "pid"
        const val keyRequestCode = "rqc"
        const val keyTitle = "ttl"

        /**
         * If context is null nothing is launched; a non-empty heroEditId tags heroView with that
         * transition name so it can animate into the screen's uEditText, while an empty one
         * launches with no shared element.
         */
        fun start(
            context: AppCompatActivity?,
            title: String,
            requestCode: Int,
            placeId: String,
            heroEditId: String= "",
            heroView: View
        ) {
            context?.apply {
                val intent = Intent(this, ListFullScreenActivity::class.java)
                intent.putExtra(keyPlaceId, placeId)
                intent.putExtra(keyTitle, title)
                intent.putExtra(keyRequestCode, requestCode)
                intent.putExtra(keyHeroEditId, heroEditId)

                if (heroEditId.isNotEmpty()) {
                    ViewCompat.setTransitionName(heroView, heroEditId)

                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, heroView, heroEditId)
                    startActivityForResult(intent, requestCode, options.toBundle())
                }
                else {
                    startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    override fun preInitUI() {
        super.preInitUI()

        // Missing extras fall back to an empty string, so later checks only need to test for
        // emptiness.
        placeId = intent.getStringExtra(keyPlaceId) ?: ""
        heroId = intent.getStringExtra(keyHeroEditId) ?: ""
        title = intent.getStringExtra(keyTitle) ?: ""

    }

    override fun initUI() {
        super.initUI()

        // An empty title leaves whatever text the layout already gives tv_title.
        if (title.isNotEmpty())
            tv_title.apply {
                text = title

                bold()
            }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // It reuses the name that start() gave heroView, so the caller's view and this field match
        // for the shared-element transition.
        ViewCompat.setTransitionName(findViewById<UEditText>(R.id.uEditText), heroId)

        with(rvItems) {

            layoutManager = ALinearLayoutManager(this@ListFullScreenActivity)

            adapter = CardStringAdapter().also {

                // Inside with(rvItems), a bare adapter means the RecyclerView's own property, so
                // the activity field has to be set explicitly here.
                this@ListFullScreenActivity.adapter = it
                it.setLoadingView(this@ListFullScreenActivity.context, R.layout.progress_view)

            }
        }

        btnBack.setOnClickListener {

            setResult(Activity.RESULT_CANCELED)
            hideKeyboard()
            onBackPressed()
        }

        // skip(1) drops the first emission, which carries the current text on subscribe; debounce
        // waits for a 500 ms pause, so quickly typing "abc" gives one filter call, not three.
        addDisposable(RxTextView.textChanges(uEditText.editText).skip(1).debounce(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // debounce emits off the main thread, so the filtering is moved back to the UI
                // thread.
                doOnUI {
                    adapter.filter(it?.toString())
                }
            }))


        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()

        initAddressVM()
    }

    private fun initAddressVM() {

        with(ViewModelProviders.of(this).get(AddressVm::class.java)) {

            prepareWithBaseVM(this)

            // The loading view stays until the first list of places arrives.
            adapter.setLoading(true)

            places.observe(this@ListFullScreenActivity, androidx.lifecycle.Observer { list ->

                adapter.setLoading(false)

                // A null name becomes an empty string, so the names keep the same indices as list,
                // which the unfiltered lookup list[position] depends on.
                adapter.setOriginalList(list.map { it.name ?: "" })

                adapter.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
                    override fun onItemClicked(itemView: View, position: Int) {

                        // While filtering, positions refer to the filtered names, so look the place up by name
                        val place = if (adapter.isFiltering)
                            // If two places share a name, the first one in the list wins.
                            list.firstOrNull {
                                (it.name ?: "") == adapter.items[position]
                            }
                        else list[position]

                        if (place == null) {
                            showUnknownErrorToast()
                            return
                        }

                        setResult(Activity.RESULT_OK, Intent().also {

                            // The key carries the place id and the value its display name; the
                            // caller reads them under keyPickerSelectedItem.
                            it.putExtra(keyPickerSelectedItem, PickerSelectedItem(place.id!!, place.name ?: ""))
                        })

                        hideKeyboard()
                        onBackPressed()
                    }
                })
            })

            // Loads the places for the id passed to start(), which is an empty string when the
            // extra was missing.
            getAddresses(geoId = this@ListFullScreenActivity.placeId)
        }
    }

    override fun firstInOnCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before content is set; turning overlap off makes the
        // Explode enter wait until the previous activity's exit has finished.
        if (AndroidVersionUtils.supportLollipop()) {
            window.apply {
                requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

                allowEnterTransitionOverlap = false
                enterTransition = Explode()
                exitTransition = Explode()
                returnTransition = Explode()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_list_full_screen
    }
}
