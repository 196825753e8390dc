/*
 * Shows one tab of gifts, the list for a single tag taken from its arguments, and lets the user
 * open a gift's details or consume it. The items come from the hosting GiftActivity, which owns
 * the loading. After a successful consume, the fragment asks that activity to reload the same tag
 * rather than editing the list itself. Consuming goes through the web service, with a loading HUD
 * shown until either callback hides it.
 */
package com.bravevo.ecom.activities.lylty.gifts

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.adapters.GiftListAdapter
import com.bravevo.ecom.db.model.lylty.Gift
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.fragment_gift_tab.*

class GiftTabFragment : BaseFragment() {

    companion object {
        private const val ArgGiftList = "gl"
        private const val ArgTag = "gTag"
        @JvmStatic
        fun newInstance(tag: String) =
                GiftTabFragment().apply {
                    // The tag travels in the arguments bundle, so it is kept when the fragment is
                    // recreated and is read back in onCreate.
                    arguments = Bundle().apply {
                        putString(ArgTag, tag)
                    }
                }
    }

    lateinit var adapterGifts: GiftListAdapter
    private var gTag = ""

    override fun layoutID(): Int = R.layout.fragment_gift_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            gTag = it.getString(ArgTag, "")
        }
    }

    override fun initUI() {
        super.initUI()

        adapterGifts = GiftListAdapter()

        rvGifts.layoutManager = ALinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        rvGifts.adapter = adapterGifts

        val giftActivity = getGiftActivity()
        adapterGifts.setItems(giftActivity?.getGiftsForTag(gTag))

        adapterGifts.setOnUserGiftClicked { _, gift ->
            useGift(gift)
        }

        adapterGifts.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                // The clicked position indexes adapterGifts.items directly, and the details sheet
                // is shown on the host activity's fragment manager.
                val item = adapterGifts.items[position]
                GiftDetailsSheet.getInstance(item).show(activity!!.supportFragmentManager, "gifts")
            }
        })
    }

    private fun useGift(gift: Gift) {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.consumeGift(gift.id ?: "")).subscribe({ res ->
            hideLoadingHUD()
            if (res.isSuccess) {
                reloadGiftsWithSelectedTag(gTag)
                // On success the response's data is appended to its messages before
                // checkForErrWarMes handles them, so it is passed along with any other messages.
                res.messages.add(res.data)
                checkForErrWarMes(res)
            } else {
                checkForErrWarMes(res)
            }
        }, { _ ->
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }

    private fun reloadGiftsWithSelectedTag(tag: String) {
        val giftActivity = getGiftActivity()
        if (giftActivity == null) return
        giftActivity.loadGifts(tag)
    }

    private fun getGiftActivity() = if (activity !is GiftActivity) null else activity as GiftActivity
}
