/*
 * Lists lotteries fetched from the web service and opens a detail bottom sheet for the tapped one.
 * initUI picks one of two toolbars from Constants.SHOW_LOYALTY_IN_MENU and builds the adapter.
 * initData then triggers the load, which depends on that adapter already existing. While the
 * request runs, the adapter shows a progress row, and an empty-state card may take the list's
 * place.
 */
package com.bravevo.ecom.activities.lylty.lottery

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.LotteryListAdapter
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.activity_lottary.*

class LotteryActivity : BaseLoyaltyActivity() {

    private lateinit var adapterLottery: LotteryListAdapter

    override fun getLayoutID() = R.layout.activity_lottary

    override fun initUI() {
        super.initUI()
        // Exactly one toolbar becomes the action bar and the other is hidden. The menu variant
        // uses its own back row and QR-code button, while the other uses the standard up arrow.
        if (Constants.SHOW_LOYALTY_IN_MENU) {
            setSupportActionBar(toolbarLottery_showLoyaltyInMenu)
            toolbarLottery.setHidden(true)
            ll_loyalty_toolbar_back.setOnClickListener { onBackPressed() }
            iv_getCode.setOnClickListener { showQrCodeDialog() }
        } else {
            setSupportActionBar(toolbarLottery)
            toolbarLottery_showLoyaltyInMenu.setHidden(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        adapterLottery = LotteryListAdapter()

        adapterLottery.setLoadingView(context, R.layout.progress_view)
        rv_lotteries.layoutManager = ALinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_lotteries.adapter = adapterLottery

        adapterLottery.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                val item = adapterLottery.items[position]
                LotteryDetailsSheet.getInstance(item).show(supportFragmentManager, "lotterysheet")
            }
        })
    }

    override fun initData() {
        super.initData()
        loadLotteries()
    }

    private fun loadLotteries() {
        // Clearing first means a reload never appends to rows from an earlier load.
        adapterLottery.clear()
        adapterLottery.setLoading(true)

        addDisposable(RxUtils.androidDefaults(mBravevoWS.lotteries()).subscribe({ res ->
            adapterLottery.setLoading(false)
            if (res.isSuccess) {
                // The empty card appears only when the list is empty and one of the two loyalty
                // flags is set. With both flags off, an empty list still goes to setItems and the
                // card stays gone.
                if(res.data.isEmpty() && (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS)) {
                    cv_item_empty.visibility = View.VISIBLE
                }else {
                    cv_item_empty.visibility = View.GONE
                    adapterLottery.setItems(res.data)
                }
            }
            // This runs for unsuccessful responses as well as successful ones, while a thrown
            // error only stops the progress row.
            checkForErrWarMes(res)
        }, { _ ->
            adapterLottery.setLoading(false)
        }))
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, LotteryActivity::class.java))
        }
    }
}
