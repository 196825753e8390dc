/*
 * Lists all promotions from PromotionsVM. initUI wires the adapter, the tap listener and the
 * observer, and initData triggers getPromotions. Each emission replaces the whole list, and a null
 * emission clears it.
 */
package com.bravevo.ecom.activities.promotion

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.viewmodel.PromotionsVM
import com.bravevo.ecom.adapters.PromotionAdapter
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.fragment_promotion.*

/**
 * The list of promotions; a tap opens the promotion's details.
 */
class PromotionFragment : BaseFragment() {

    private lateinit var vm: PromotionsVM
    private val adapter = PromotionAdapter()

    override fun layoutID(): Int = R.layout.fragment_promotion

    override fun initUI() {
        super.initUI()
        vm = ViewModelProviders.of(this).get(PromotionsVM::class.java)
        prepareWithBaseVM(vm)

        rv_promotions.layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_promotions.adapter = adapter
        adapter.setOnItemClickedListener(object : HFRAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                val promotion = adapter.getItem(position)
                // Only the tapped promotion's id and title are passed on. Null values become empty
                // strings instead of blocking the tap.
                PromotionDetailsActivity.start(requireActivity(), promotion.id ?: "", promotion.title ?: "")
            }
        })
        vm.fetchedPromotions.observe(this, Observer { adapter.setAll(it ?: emptyList()) })
    }

    override fun initData() {
        super.initData()
        vm.getPromotions()
    }
}
